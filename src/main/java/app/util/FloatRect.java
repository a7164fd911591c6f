package app.util;

/**
 * Holds four float values describing a rectangle.
 */
public class FloatRect {
    public float left, top, right, bottom;

    /*
   * 왼쪽과 오른쪽의 중간지점을 통해
   * 새로운 절대적인 X좌표를 만듬.
   * */
    public final float centerX() {
        // Example: left 10, right 30 gives 20; swapping left and right gives the same.
        return (left + right) * 0.5f;
    }

    /*
    * 위쪽과 아래쪽의 중간지점을 통해
    * 새로운 절대적인 Y좌표를 만듬.
    * */
    public final float centerY() {
        // Example: top 10, bottom 30 gives 20.
        return (bottom + top) * 0.5f;
    }
}
