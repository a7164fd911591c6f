package com.mivedor.hotplace.core.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;

public class ServerChooser {

    public static final String TAG = "ServerChooser";
    private Context m_Context;
    /**
     * Shared instance filled lazily by getServer; it holds the Context passed on the first call.
     */
    public static ServerChooser server;
    /**
     * Type codes accepted by getUrls; each must stay distinct because they are switch case labels,
     * and a code with no case returns the bare domain.
     */
    public static final int KAKAO_IMAGE = 0;
    public static final int COMMON_IMAGE = 1;
    public static final int CASH_MALL = 2;
    public static final int PLACE_DETAIL_INFO = 5;
    public static final int FINDPW = 6;
    public static final int DEFUALTIMG = 7;
    public static final int DEAL_REGI = 8;
    public static final int DEAL_BID_SUCC = 9;
    public static final int RESER_PLACE = 10;
    public static final int IMG_SERVER=11;
    public static final int PLACE_MODIFY=12;
    public final static int VALET = 14;

    public static final int TYPE_DININGCARD_MAIN=22;

    public static final int TERMS1 = 90;
    public static final int TERMS2 = 91;
    public static final int TERMS4 = 92;
    public static final int TERMS5 = 93;

    public static final int MY_RESV_LIST = 23;

    public static final String PREF_REAL_SERVER = "PREF_REAL_SERVER";
    public static final String PREF_STAGE_SERVER = "PREF_STAGE_SERVER";
    public static final String PREF_DEV_SERVER = "PREF_DEV_SERVER";

    private String KAKAO_IMAGE_UPLOAD_URL;
    private String COMMON_IMAGE_UPLOAD_URL;
    private String CASH_MALL_SERVER_URL;
    private String TERMS_URL1;
    private String TERMS_URL2;
    private String TERMS_URL4;
    private String TERMS_URL5;
    public String BLOG_URL;
    private String PLACE_DETAIL_INFO_URL;
    public String FINDPW_URL;
    public String DEFUALT_IMG_URL;
    public String HOT_REGI_URL;
    public String HOT_ACPT_URL;
    public String RESER_PLACE_URL;
    public String RESV_MY_LIST_URL;
    private String VALET_URL;
    private String DININGCARD_MAIN_URL;

    private String DEFUALT_SERVER_URL;
    private String COMMON_MOV_URL;
    public String IMG_SERVER_URL;
    public String PLACE_MODIFY_URL;
    public String TWITTER_KEY;
    public String TWITTER_SECRET;
    
	/**
	 * Preferences where the override API domain is kept; the editor is held so
	 * setApiDomainWithFile can write it.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor prefEdit;
	
	public String API_DOMAIN;
	public final String PREF_KEY_API_DOMAIN = "PREF_KEY_API_DOMAIN";

    private ServerChooser(Context context) {
        m_Context= context;

		// Mode 0 is Context.MODE_PRIVATE.
		this.pref = m_Context.getSharedPreferences("ServerChooser", 0);
		this.prefEdit = pref.edit();
        KAKAO_IMAGE_UPLOAD_URL = context.getString(R.string.KAKAO_IMAGE_UPLOAD_URL);
        COMMON_IMAGE_UPLOAD_URL = context.getString(R.string.COMMON_IMAGE_UPLOAD_URL);

        CASH_MALL_SERVER_URL = context.getString(R.string.CASH_MALL_SERVER_URL);
        TERMS_URL1 = context.getString(R.string.TERMS_URL1);
        TERMS_URL2 = context.getString(R.string.TERMS_URL2);
        TERMS_URL4 = context.getString(R.string.TERMS_URL4);
        TERMS_URL5 = context.getString(R.string.TERMS_URL5);
        BLOG_URL = context.getString(R.string.BLOG_URL);

        PLACE_DETAIL_INFO_URL = context.getString(R.string.PLACE_DETAIL_INFO_URL);
        FINDPW_URL=context.getString(R.string.FINDPW_URL);
        DEFUALT_IMG_URL = context.getString(R.string.DEFUALT_IMG_URL);

        HOT_REGI_URL = context.getString(R.string.HOT_REGI_URL);
        HOT_ACPT_URL = context.getString(R.string.HOT_ACPT_URL);
        RESER_PLACE_URL = context.getString(R.string.reser_place_url);
        RESV_MY_LIST_URL = context.getString(R.string.resv_my_list);
        VALET_URL = context.getString(R.string.VALET_URL);

        DININGCARD_MAIN_URL = context.getString(R.string.DININGCARD_MAIN_URL);

        // Real and stage share the image server and place-modify address; only when both flags are
        // false are the dev resources used.
        if(SeeonStatus.isRealServer || SeeonStatus.isStageServer) {
            IMG_SERVER_URL = context.getString(R.string.img_server);
            PLACE_MODIFY_URL = context.getString(R.string.DEFUALT_PLACE_MODIFY_URL);
        } else {
            IMG_SERVER_URL = context.getString(R.string.img_server_dev);
            PLACE_MODIFY_URL = context.getString(R.string.TEST_PLACE_MODIFY_URL);
        }

        // Real is checked before stage, so if both flags are true the real resources are used.
        if(SeeonStatus.isRealServer){
            DEFUALT_SERVER_URL = context.getString(R.string.DEFUALT_SERVER_URL);
            COMMON_MOV_URL = context.getString(R.string.COMMON_MOV_URL);
            TWITTER_KEY = context.getString(R.string.TWITTER_KEY);
            TWITTER_SECRET = context.getString(R.string.TWITTER_SECRET);

        } else if(SeeonStatus.isStageServer){
            DEFUALT_SERVER_URL = context.getString(R.string.STAGE_DEFUALT_SERVER_URL);
            COMMON_MOV_URL = context.getString(R.string.COMMON_MOV_URL);
            TWITTER_KEY = context.getString(R.string.TWITTER_KEY);
            TWITTER_SECRET = context.getString(R.string.TWITTER_SECRET);
        } else {
            DEFUALT_SERVER_URL = context.getString(R.string.TEST_DEFUALT_SERVER_URL);
            COMMON_MOV_URL = context.getString(R.string.TEST_COMMON_MOV_URL);
            TWITTER_KEY = context.getString(R.string.TEST_TWITTER_KEY);
            TWITTER_SECRET = context.getString(R.string.TEST_TWITTER_SECRET);
        }
        
        // A domain saved earlier by setApiDomainWithFile takes precedence over the environment
        // default chosen above, so changing the flags does not change API_DOMAIN while that
        // preference exists.
        API_DOMAIN = pref.getString(PREF_KEY_API_DOMAIN, DEFUALT_SERVER_URL);
    }

    /**
     * Later calls return the first instance and ignore their context argument; the flags and
     * resources read at construction are not read again.
     */
    public static ServerChooser getServer(Context context) {
        if (server == null)
            server = new ServerChooser(context);
        return server;
    }


    public String getUrls(int type) {
    	String domain = getDomain(false);
        switch (type) {
            case KAKAO_IMAGE:
                return domain + KAKAO_IMAGE_UPLOAD_URL;
            case COMMON_IMAGE:
                return domain + COMMON_IMAGE_UPLOAD_URL;
            case CASH_MALL:
                return domain + CASH_MALL_SERVER_URL;
            case TERMS1:
                return domain + TERMS_URL1;
            case TERMS2:
                return domain + TERMS_URL2;
            case TERMS4:
                return domain + TERMS_URL4;
            case TERMS5:
                return domain + TERMS_URL5;
            case PLACE_DETAIL_INFO:
                return domain + PLACE_DETAIL_INFO_URL;
            case FINDPW:
                return domain + FINDPW_URL;
            case DEFUALTIMG:
                return domain + DEFUALT_IMG_URL;
            case DEAL_REGI:
                return domain + HOT_REGI_URL;
            case DEAL_BID_SUCC:
                return domain + HOT_ACPT_URL;
            case RESER_PLACE:
                return domain + RESER_PLACE_URL;
            case MY_RESV_LIST: {
                return domain + RESV_MY_LIST_URL;
            }
            case VALET: {
                return domain + VALET_URL;
            }

            case TYPE_DININGCARD_MAIN : {
                // This host follows the SeeonStatus flags at call time, not the saved API domain.
                return getSiksinHost() + "hot/dining/main";
            }

            case PLACE_MODIFY:
                return PLACE_MODIFY_URL;
        }
        return domain;
    }

    /**
     * https 포함한 도메인 정보.
     * @param isNeedSSL 결과에 영향 없음. 항상 https.
     */
    public String getDomain(boolean isNeedSSL) {
    	String tmp = "";
    	if (isNeedSSL && API_DOMAIN.startsWith("www.")) {
        	tmp += "https://" + API_DOMAIN;
    	} else {
    		tmp += "https://" + API_DOMAIN;
    	}
    	return tmp;
    }
    
    public String getMovUrl(){
        return COMMON_MOV_URL;
    }

    public String getImgUrl(){
        return IMG_SERVER_URL;
    }

    /**
     * Reads the flags on each call, unlike the fields set in the constructor, so it tracks later
     * flag changes.
     */
    public String getSiksinHost(){
        if(SeeonStatus.isRealServer) {
            return "https://www.siksinhot.com/";
        } else if(SeeonStatus.isStageServer) {
            return "https://stage.siksinhot.com/";
        } else {
            return "https://test.siksinhot.com/";
        }
    }

    /**
     * Checks the flags in the same order as the constructor: real, then stage, otherwise dev.
     */
    public String getHotplaceApiDomain() {
    	if (SeeonStatus.isRealServer) {
    		return "https://" + m_Context.getString(R.string.HOTPLACE_REAL_URL);
    	} else if (SeeonStatus.isStageServer) {
    		return "https://" + m_Context.getString(R.string.HOTPLACE_STAGE_URL);
    	}
    	return "https://" + m_Context.getString(R.string.HOTPLACE_DEV_URL);
    }

    /**
     * Returns only a subdomain prefix with a trailing dot, such as "dev." when neither flag is
     * set.
     */
    public String getHost() {
    	String tmp = "dev.";
    	if (SeeonStatus.isRealServer) {
    		tmp = "www.";
    	} else if (SeeonStatus.isStageServer) {
    		tmp = "stage.";
    	}
    	return tmp;
    }
    
    /**
     * Changes the domain for this instance only, without saving it. Null or empty input is
     * ignored, and a missing trailing "/" is added, so "a.b" becomes "a.b/".
     */
    public void setApiDomain(String url) {
    	if (url != null && url.length() > 0) {
        	if (!url.endsWith("/")) {
        		url += "/";
        	}
        	API_DOMAIN = url;
    	}
    }
    
    /**
     * Works like setApiDomain but also saves the value with commit, which writes synchronously, so
     * a later construction loads it instead of the default.
     */
    public void setApiDomainWithFile(String url) {
    	if (url != null && url.length() > 0) {
        	if (!url.endsWith("/")) {
        		url += "/";
        	}
    		prefEdit.putString(PREF_KEY_API_DOMAIN, url).commit();
        	API_DOMAIN = url;
    	}
    }

}
