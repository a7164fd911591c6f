/*
 * Response type that adds to ResBase one public field, data, holding a SiksinUserInfo that stays
 * null until something assigns it.
 */
package com.mivedor.hotplace.structure.json.function.user_info;

import com.mivedor.hotplace.structure.json.core.SiksinUserInfo;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_userInfo extends ResBase 
{
	//--------------------------------------------------------------------------------------------------------------------------------
	public SiksinUserInfo data = null;				// 유저 상세 정보
	//--------------------------------------------------------------------------------------------------------------------------------
}
