package com.mivedor.hotplace.core.network;

import android.graphics.Bitmap;

import com.mivedor.hotplace.core.data.SeeonStructure;

/**
 * 멀티파트 결과 인터페이스 클래스
 *
 */
public interface MyMultipartInterface {
	
	/**
	 * 업로드 완료시 처리 이벤트
	 * @param _json 결과 데이터
	 * @param isShowing Progress Display Check
	 * @return Progress 종료
	 */
	public boolean onComplete(SeeonStructure.MovData _json, boolean isShowing);
	/**
	 * _json is the uploaded "imgNm" value and _url is the source URI or null; returning true
	 * permits the picture folder cleanup.
	 */
	public boolean onComplete(String _json, String _url, boolean isShowing);
	
	/**
	 * 처리 취소시 이벤트
	 * @return Progress 종료
	 */
	public boolean onCancel();
	
	/**
	 * 처리 썸네일 Bitmap 처리
	 */
	public boolean onThumb(Bitmap _bm);
}
