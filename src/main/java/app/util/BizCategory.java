package app.util;

/**
 * A business category with its upper, middle and lower codes and names.
 */
public class BizCategory {
    public String lowerBizCode;
    public String lowerBizName;
    public String middleBizCode;
    public String middleBizName;
    public String upperBizCode;
    public String upperBizName;
}
