/*
 * Groups the app's data shapes as static nested classes with public fields: places, users,
 * stories, magazines, deals and bids, banners, push payloads, web-link parameters and paging
 * state. Most types only hold values and do no work. The ones that implement Parcelable write
 * their fields in one fixed order and read them back in that same order, with booleans packed into
 * arrays and nested objects written through writeParcelable. SeeonMedia is the media descriptor
 * nested in most of these types, so a change to its parcel layout affects every type that embeds
 * it. A few types do carry logic: the Contents comparators sort, StoryViewHolder.init resets a
 * reused row, SimplePlace caches a loaded bitmap, and ListProvider keeps paging counters.
 */
package com.mivedor.hotplace.core.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyUserPhoto;

import androidx.annotation.NonNull;
import app.util.ActivityUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

public class SeeonStructure {

	/**
	 * These flags are single-letter Strings rather than booleans, so compare them with equals and
	 * not ==.
	 */
	public final static String TYPE_MAJOR_Y = "Y";
	public final static String TYPE_MAJOR_N = "N";
	
	/**
	 * There are three distinct sort codes, P, D and S. As with every constant in this class, a
	 * value must match by equals to count as one of them.
	 */
	public final static String TYPE_SORING_P = "P";
	public final static String TYPE_SORING_D = "D";
	public final static String TYPE_SORING_S = "S";
	
	/**
	 * Mark codes are zero-padded five-digit strings. "00001" and "1" are therefore different
	 * values, and a numeric parse would lose that difference.
	 */
	public static final String TYPE_MARK_CODE_00001 = "00001";
	public static final String TYPE_MARK_CODE_00002 = "00002";
	public static final String TYPE_MARK_CODE_00003 = "00003";
	public static final String TYPE_MARK_CODE_00004 = "00004";
	public static final String TYPE_MARK_CODE_00005 = "00005";
	
	/**
	 * These share the values "Y" and "N" with TYPE_MAJOR_Y and TYPE_MAJOR_N, so an equals check
	 * cannot tell which family a value came from.
	 */
	public final static String TYPE_HOTPLACE_YES = "Y";	
	public final static String TYPE_HOTPLACE_NO = "N";
	
	/**
	 * Both fields start as null. Nothing here fills them in, so readers must allow for a missing
	 * code or message.
	 */
	static public class Error {
		public String errorCode;
		public String message;
	};
	
	/**
	 * The tag type codes use the same five-digit form as the mark codes, and the first five share
	 * their values ("00001" to "00005"). A type string therefore has to be read within its own
	 * context. These constants are static but not final, so assigning one anywhere changes the
	 * value every reader sees.
	 */
	static public class Tag {
		public static	String TYPE_TAG_SEARCH 	= "00001";
		public static	String TYPE_TAG_MAGAZINE = "00002";
		public static	String TYPE_TAG_MAGAZINE_CATE = "00003";
		public static	String TYPE_TAG_MAGAZINE_TASTE = "00004";
		public static	String TYPE_TAG_MAGAZINE_DETAIL= "00005";
		public static	String TYPE_TAG_NOTI= "00006";
		public static	String TYPE_TAG_WEB= "00007";
		public static	String TYPE_TAG_CATE_M= "M";
		
		public String type;
		public String tagName;
		public JSONObject param;
	}
	
	/**
	 * The counts and limits are ints that default to 0. An unset limit looks the same as a limit
	 * of zero.
	 */
	static public class HeroCoupon{
		
		public int findCoupNo; 
		public String coupNm; 
		public SeeonMedia img;
		public int pubCnt; 
		public int pubLimitPer;
		public int pubLimitTot;
		public int pubTerm; 
		public String coupDesc;
		public String introUrl;
		
	}
	

	/**
	 * Coordinates and location parts are kept as Strings here, unlike the double lat/lng of
	 * AreaInfo, so they must be parsed before any distance arithmetic. The numeric fields default
	 * to 0 when not assigned.
	 */
	static public class OrderDetail{
		
		public int order_serial;
		public int callcenter_code;
		public String shop_name;
		public int shop_code;
		public int customer_code;
		public String customer_name;
		public String customer_tel_no;
		public int delivery_code;
		public int order_memo;
		public String order_date;
		public String order_state;
		public String order_time;
		public String delivery_lat;
		public String delivery_lon;
		public String delivery_dong;
		public String delivery_gugun;
		public String delivery_sido;
		public int delivery_state;
		public String address;
		public String address_detail;
		public String address_rough_map;
		public String registration_date;
		public int order_cost;
		public int menu_cost;
		public String full_address;
		
	}
	
	/**
	 * lat and lng are doubles while dist is an int, so a fractional distance cannot be held here.
	 * Whatever fills dist must round or truncate it first.
	 */
	public static class AreaInfo{
		public int dist;
		public int hpAreaId;
		public double lat;
		public double lng;
		public String hpAreaTitle;
		public int upHpAreaId;
		public String upTitle;
	}
	
	/**
	 * Carries the same area ids and title as AreaInfo but no coordinates. isForeign defaults to
	 * false when not set.
	 */
	public static class HpAreaInfo{
		public int dist;
		public int hpAreaId;
		public String hpAreaTitle;
		public int upHpAreaId;
		public boolean isForeign;
		
	}
	
	static public class HeroNotice{
		public int tid;
		public String title;
		public String url;
		public SeeonMedia img;
		public String type;
	}
	
	
	/**
	 * optPrice is an int amount for one option in an option group. Nothing here adds it to a menu
	 * price.
	 */
	static public class MenuOption{
		public String optGrpTitle;
		public String optNm;
		public int optPrice;
	}
	
	/**
	 * optList starts as null. Loops over options need a null check before iterating.
	 */
	static public class OrderMenu{
		public String menuNm;
		public int menuPrice;
		public int menuCnt;
		public ArrayList<MenuOption> optList;
	}
	
	/**
	 * totalPrice is stored as given. Nothing here derives it from settPrice, deliveryCharge,
	 * deliveryChargeBest and coupPrice, so it can differ from them.
	 */
	static public class DeliveryOrderDetail{
		public int orderNo;
		public String pname;
		public String orderDtTs;
		public int settPrice;
		public int deliveryCharge;
		public int deliveryChargeBest;
		public int coupPrice;
		public int totalPrice;
		public String reqMemo;
		public String deliveryStatusCode;
		public int pid;
		public String ordererAddr;
		public String ordererNm;
		public String ordererPhone;
	}
	
	/**
	 * settPrice and orderNo match the fields of the same name in DeliveryOrderDetail, but this
	 * type keeps only the summary fields plus an image.
	 */
	static public class DeliveryOrder{
		public int orderNo;
		public int pid;
		public String pname;
		public String orderDtTs;
		public int settPrice;
		public SeeonMedia img;
	}
	
	/**
	 * minOrderPrice and dist are Strings here, unlike the int prices and distances in the other
	 * delivery types. Numeric comparisons need a parse that tolerates null and non-digit text.
	 */
	static public class DeliveryPlace{
		public int pid;
		public String pname;
		public String minOrderPrice;
		public String dist;
		public String cmt;
		public String menus;
		public SeeonMedia img;
		public String addr;
		public double lat;
		public double lng;
	}
	
	static public class MagazineGroup{
		public String mgroupId;
		public String title;
		
	}
	static public class MagazineEditor{
		public String eid;
		public String nickname;
	}
	
	/**
	 * titleExt is a Spanned, so it already carries styling, whereas title is plain text.
	 * themePlace is null unless the item refers to a theme.
	 */
	static public class MagazineListItem{
		/**
		 * These constants give the mtypeId values listed in the field comment below. For example,
		 * an item with mtypeId 4 equals MAGAZINE_TYPE_MAP.
		 */
		final static public int MAGAZINE_TYPE_PICK 		= 2;
		final static public int MAGAZINE_TYPE_ARTICLE 	= 3;
		final static public int MAGAZINE_TYPE_MAP 		= 4;
		
		public String 	mid;				// 매거진 ID
		public int 		mtypeId;			// 매거진 타입ID( 2-pick / 3-article / 4-maplist )
		public SeeonMedia img;				// 사진 정보
		public String	title;				// 제목
		public Spanned	titleExt;			// 부가 설명
		public String	chapter;			// 챕터 내용
		public String	mgroupTitle;		// 매거진그룹
		public SeeonMedia mgroupImg;		// 매거진 그룹이미지
		public ThemePlace themePlace;		// 테마정보
		
	}
	
	/**
	 * tid is an int while fs_tid is a String. The two are separate identifiers, and converting one
	 * into the other is not defined here. contents is a Spanned, so it can be shown with its
	 * styling intact.
	 */
	static public class MyStoryReview{
		public int tid;                  // 리뷰 글 번호
		public String fs_tid;
		public int likeCnt;              // 좋아요 수
		public int rpCnt;               // 댓글 수
		public String serviceType;
		public ArrayList<SeeonMedia> media;
		public boolean likeYn;          // 좋아요 여부
		public boolean rpYn;             // 댓글 여부
		public SimplePlace place;       // 맛집 정보
		public Spanned contents;        // 리뷰 본문
		public String writeDt;          // 등록일
		public double score;				//  맛집 평점
		public UserSimple user;
		
	}
	/**
	 * Every count defaults to 0 until assigned.
	 */
	static public class Counts{
		public int photoCnt;
		public int reviewCnt;
		public int likePlaceCnt;
		public int likeReviewCnt;
		public int bookmarkCnt;
		public int followerCnt;
		public int followingCnt;
	}
	/**
	 * lat, lon and hpSchCate are Strings here, whereas Place stores coordinates as doubles and
	 * hpSchCate as an int. Moving values between the two types needs parsing.
	 */
	static public class RecentlyPlaceData{
		public int pid;
		public String path;
		public String imgNm;
		public String pname;
		public String hpSchCate;
		public String iconType;
		public int hpAreaId;
		public String lat;
		public String lon;
		
	}
	//사이온 스크린 컨텐츠 스트럭쳐
	static public class Contents{
		//지역 구분
		public final static String TYPE_HUNDRED 	= "hundred";
		//검색조건
		public final static String TYPE_SEARCH_SAERCH 	= "search";
		public final static String TYPE_SEARCH_CONFIRMED 	= "confirmed";
		//위치 노출
		public final static String TYPE_EXPOSE_S 	= "S";
		public final static String TYPE_EXPOSE_R 	= "R";
		
		/**
		 * All timestamp and id fields below are longs, and the flags useYn and urlBlankYn are
		 * Strings. Only ord and exposeType are read by the comparators.
		 */
		public int coNo;//컨텐츠 번호
		public String platformType; //컨텐츠 구분
		public String contentType;
		public String contents;
		public String title;
		public String url;
		public long regId;
		public long regDt;
		public long chgId;
		public long chgDt;
		public long startDt;
		public long endDt;
		public String useYn;
		public String exposeType; //위치 노출 타입
		public int ord; //정렬
		public String options; //옵션
		public String contentSubType; //검색키워드/권고검색어/등
		public String urlBlankYn; //새창열기 여부
		//정렬 comparator
		public static Comparator<Contents> ordNoCompare = new Comparator<Contents>() {
			@Override
			public int compare(Contents a, Contents b) {
				// Sorts ascending by ord. With a.ord = 3 and b.ord = 7 this returns -4, so a comes
				// first. Equal ord values return 0, and Collections.sort, being stable, keeps
				// their original order.
				return a.getOrd() - b.getOrd();
			}
		};
		
		/**
		 * Orders by exposeType using plain String comparison, with null treated as the empty
		 * string. For example, {null, "S", "R"} sorts to null, "R", "S". Combined with
		 * ordNoCompare through successive stable sorts, this lets callers group by expose type and
		 * order by ord within each group.
		 */
		public static Comparator<Contents> exposeTypeCompare = new Comparator<Contents>() {
			@Override
			public int compare(Contents a, Contents b) {
				String a_data = a.getExposeType();
				String b_data = b.getExposeType();
				
				// Turning null into "" avoids a NullPointerException from compareTo and also
				// places entries with no expose type before every entry that has one.
				if(a_data == null) a_data = "";
				if(b_data == null) b_data = "";
				return a_data.compareTo(b_data);
			}
		};
		
		/**
		 * Accessor read by exposeTypeCompare. The comparator substitutes "" for a null value
		 * itself, so this method returns the raw field.
		 */
		public String getExposeType(){
			return exposeType ;
		}
		
		public int getOrd(){
			return ord;
		}
	}
	
	/**
	 * editedAt is a long. Ordering keywords by it is left to callers.
	 */
	static public class SearchKeyword{
		public int id;
		public String keyword;
		public long editedAt;
	}
	
	/**
	 * boldYn is a boolean here but a String in PopularArea, so code handling both must convert.
	 */
	static public class PopularKeyword{
		public int id;
		public String name;
		public boolean boldYn;
	}
	
	/**
	 * boldYn holds text rather than a boolean, so it is presumably compared against a letter code
	 * with equals. ord is kept for callers that sort areas.
	 */
	static public class PopularArea{

		public String boldYn; 
		public String title;
		public int id;
		public int ord;
		public int hpAreaId;
		public int upHpAreaId;
		public String upTitle;
	}

	/**
	 * Serializable, so it can be written with Java object serialization. All three fields are
	 * Strings, which serialize without extra work.
	 */
	public static class TodayMenu implements Serializable {

		/**
		 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
		 * field changes. Changing the value makes them fail to deserialize.
		 */
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String timeTitle;
	}

	/**
	 * movYn is a boolean here, while PlaceMedia keeps its movYn as a String.
	 */
	public static class StoryLink{
		public String url;
		public String title;
		public String desc;
		public String imgUrl;
		public boolean movYn;
	}


	/**
	 * One entry in trendMgz.placeList. ord is stored, but no comparator in this class sorts by it.
	 */
	static public class themePlaceInfo{
		public int pid;
		public String mid;
		public String pname;						// 맛집 이름
		public Spanned titleExt;					// 맛집을 테마로 나타내주는 멘트
		public String title;
		public int ord;
		public SeeonMedia photo;					// 맛집 사진
	}

	static public class themeInfo{
		public SeeonMedia img;					// 태그 이미지
		public int hpThemeId;
		public String title;
		public String cmt;
	}

	/**
	 * placeList starts as an empty list, so entries can be added right away. mainTheme and
	 * subTheme stay null until assigned.
	 */
	static public class trendMgz{
		public themeInfo mainTheme;					// 매거진 메인
		public themeInfo subTheme;					// 매거진 서브
		/**
		 * Initialised at declaration, so a new trendMgz never has a null placeList unless code
		 * sets it to null.
		 */
		public ArrayList<themePlaceInfo> placeList = new ArrayList<themePlaceInfo>();		// 매거진 정보
	};

	/**
	 * title, titleExt and contents are Spanned and keep their styling. writeDt and writeDtTs are
	 * both Strings and are stored independently of each other.
	 */
	static public class columnMgz{
		public SeeonMedia img;					// 매거진 이미지
		public String mid;
		public Spanned title;					// 매거진 제목
		public Spanned titleExt;				// 매거진 부가설명
		public String chapter;
		public Spanned contents;				// 매거진 설명
		public String writeDt;
		public String writeDtTs;
	};

	/**
	 * Unlike columnMgz, title and titleExt are plain Strings here.
	 */
	static public class castMgz{
		public SeeonMedia img;					// 매거진 이미지
		public String mid;
		public String title;					// 매거진 제목
		public String titleExt;					// 매거진 코멘트
	};

	static public class bestMgz{
		public SeeonMedia img;					// 매거진 사진
		public String mid;
	};

	static public class Cate{
		public int cate;
		public String cateNm;
	}

	static public class Tmap{
		public int pid;
	};
	
	/**
	 * The parcel layout is bidId then acptCode. Parcel fields carry no names, so readFromParcel
	 * must read them in exactly the order writeToParcel writes them.
	 */
	public static class DealAcpt implements Parcelable {
		public String bidId;                           // 입찰 ID 
		public String acptCode;						 // 오더 타입
		public DealAcpt() {}
		
		/**
		 * Used by CREATOR to rebuild an instance from a parcel. It reads immediately, so the
		 * parcel must be positioned at this object's data.
		 */
		public DealAcpt(Parcel src) {
	        readFromParcel(src);
	    }
		
		
		public DealAcpt(String bidId, String acptCode ) {
	        this.bidId = bidId;
	        this.acptCode = acptCode;
	        
		}

		/**
		 * Mirrors writeToParcel field for field. Adding a field means adding it to both methods at
		 * the same position.
		 */
		private void readFromParcel(Parcel in) {
			this.bidId = in.readString();
			this.acptCode = in.readString();						
		}

		/**
		 * Parcel finds this public static field by the name CREATOR when unparceling. Renaming it
		 * or reducing its visibility stops DealAcpt from being read back.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public DealAcpt createFromParcel(Parcel source) {
	            return new DealAcpt(source);
	        }

	        @Override
	        public DealAcpt[] newArray(int size) {
	            return new DealAcpt[size];
	        }
	    };
	    
	    /**
	     * Returns 0 because no file descriptors are written into the parcel.
	     */
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.bidId);
			dest.writeString(this.acptCode);
	    }
	}
	
	/**
	 * The parcel layout is five Strings, two ints, the nested acpt and photo objects, then lat and
	 * lng as doubles. A null acpt or photo is written as a null marker and comes back as null.
	 */
	public static class DealPlace implements Parcelable {
		
		public String dealPlaceId;
		public String phone;
		public String placePhone;
		public String pname;
		public String addr;
		public int pid;
		public int photoCnt;
		public SeeonMedia photo;	
		public double lat;
		public double lng;
		public DealAcpt acpt;

		/**
		 * Leaves every field at its default (null, 0, 0.0). BidPlace relies on this no-argument
		 * constructor for its own non-parcel constructors.
		 */
		public DealPlace() {}
		
		public DealPlace(Parcel src) {
	        readFromParcel(src);
	    }
		
		
		/**
		 * The argument order (… photoCnt, acpt, photo, lat, lng) matches the parcel order, which
		 * makes it easy to check one against the other.
		 */
		public DealPlace(String dealPlaceId, String phone, String placePhone, String pname,  String addr, int pid
				, int photoCnt, DealAcpt acpt , SeeonMedia photo, double lat, double lng) {
	        this.dealPlaceId = dealPlaceId;
	        this.phone = phone;
	        this.placePhone = placePhone;
	        this.pname = pname;
	        this.addr = addr;
	        this.pid = pid;	        
	        this.photoCnt = photoCnt;	        
	        this.acpt = acpt;
	        this.photo = photo;	
	        this.lat = lat;
	        this.lng = lng;	        
		}

		/**
		 * Private, so BidPlace's method of the same name does not override it. Each constructor
		 * calls its own class's version.
		 */
		private void readFromParcel(Parcel in) {
			this.dealPlaceId = in.readString();
			this.phone = in.readString();
			this.placePhone = in.readString();
			this.pname = in.readString();
			this.addr = in.readString();
			this.pid = in.readInt();
			this.photoCnt = in.readInt();	
			// Nested objects come back in the order they were written, acpt before photo, each
			// through its own CREATOR.
			this.acpt = in.readParcelable(DealAcpt.class.getClassLoader());
			this.photo = in.readParcelable(SeeonMedia.class.getClassLoader());
			this.lat = in.readDouble();
			this.lng = in.readDouble();
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public DealPlace createFromParcel(Parcel source) {
	            return new DealPlace(source);
	        }

	        @Override
	        public DealPlace[] newArray(int size) {
	            return new DealPlace[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.dealPlaceId);
			dest.writeString(this.phone);
			dest.writeString(this.placePhone);
			dest.writeString(this.pname);
			dest.writeString(this.addr);
			dest.writeInt(this.pid);
			dest.writeInt(this.photoCnt);	
			// Flag 0 writes the nested objects with no special flags. The order here must stay the
			// same as the read order.
			dest.writeParcelable(this.acpt, 0);
			dest.writeParcelable(this.photo, 0);
			dest.writeDouble(this.lat);
			dest.writeDouble(this.lng);
	    }
	}

	/**
	 * Extends the DealPlace layout. The DealPlace fields come first in the parcel, followed by a
	 * one-element boolean array holding sshopYn.
	 */
	public static class BidPlace extends DealPlace implements Parcelable {
		public boolean sshopYn;

		public BidPlace() {}

		/**
		 * super(src) runs first so DealPlace reads its fields and moves the parcel past them. Only
		 * then does this class read the trailing sshopYn array.
		 */
		public BidPlace(Parcel src) {
	        super(src);
	        readFromParcel(src);
	    }

		/**
		 * Only sshopYn is set. Every inherited DealPlace field keeps its default.
		 */
		public BidPlace(boolean sshopYn) {
	        this.sshopYn = sshopYn;
		}

		private void readFromParcel(Parcel in) {
			// The array length of 1 matches the single value written in writeToParcel.
			// Parcel.readBooleanArray rejects an array whose length differs from the stored count.
			boolean[] list = new boolean[1];
			in.readBooleanArray(list);
			this.sshopYn = list[0];
		}

		/**
		 * Declared again here so that unparceling a BidPlace builds a BidPlace, rather than the
		 * DealPlace the inherited field would produce.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public BidPlace createFromParcel(Parcel source) {
	            return new BidPlace(source);
	        }

	        @Override
	        public BidPlace[] newArray(int size) {
	            return new BidPlace[size];
	        }
	    };

	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	    	// Writing the superclass fields first keeps the write order identical to the read
	    	// order in BidPlace(Parcel).
	    	super.writeToParcel(dest, flags);
	    	dest.writeBooleanArray(new boolean[]{sshopYn});
	    }
	}
	
	/**
	 * The parcel layout is uid, seven Strings, an array of SeeonMedia and finally place as a
	 * BidPlace. bidBudget and bidDcRate are Strings, so amounts and rates need parsing before
	 * arithmetic.
	 */
	static public class SimpleBid  implements Parcelable{
		public int uid;                   // 입찰 정보 ID
		public String acptCode;						 // 오더 타입
		
		public String bidId;                           // 입찰 ID 
		public String state;                           // 입찰 상태
		public String bidBudget; //입찰금액
		public String bidDcRate; //입찰할인율
		public String bidMemo; //입찰요청 메세지
		public String writeDtTs; //생성일
		public ArrayList<SeeonMedia> bidFileList; //음식사진정보		
		public BidPlace place; //장소
		
		public SimpleBid() {}

		public SimpleBid(int uid, String acptCode, String bidId,
				String state, String bidBudget, String bidDcRate, String bidMemo,
				String writeDtTs,ArrayList<SeeonMedia> bidFileList,BidPlace place) {
			this.uid = uid;
			this.acptCode = acptCode;
			this.bidId = bidId;
			this.state = state;
			this.bidBudget = bidBudget;
			this.bidDcRate = bidDcRate;
			this.bidMemo = bidMemo;
			this.writeDtTs = writeDtTs;
			this.bidFileList = bidFileList;
			this.place = place;
		
		}
		
		public SimpleBid(Parcel src) {
	        readFromParcel(src);
	    }

		/**
		 * Reads in exactly the order writeToParcel writes: the int, then the Strings from acptCode
		 * to writeDtTs, then the media array, then place.
		 */
		private void readFromParcel(Parcel in) {
			
			this.uid = in.readInt();
			this.acptCode = in.readString();
			this.bidId = in.readString();
			this.state = in.readString();
			this.bidBudget = in.readString();
			this.bidDcRate = in.readString();
			this.bidMemo = in.readString();
			this.writeDtTs = in.readString();
						
			// readParcelableArray returns Parcelable[]. Each element is cast to SeeonMedia while
			// it is copied into a new list, so a zero-length array yields an empty, non-null
			// bidFileList.
			Parcelable[] tmp = in.readParcelableArray(SimpleBid.class.getClassLoader());
			bidFileList = new ArrayList<SeeonStructure.SeeonMedia>();			
			for(int i = 0 ; i < tmp.length; i++){
				bidFileList.add((SeeonMedia)tmp[i]);
			}
			
			// writeParcelable records the concrete class, so this comes back as a BidPlace through
			// BidPlace.CREATOR. A null place comes back as null.
			this.place = in.readParcelable(SimpleBid.class.getClassLoader());
			
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public SimpleBid createFromParcel(Parcel source) {
	            return new SimpleBid(source);
	        }

	        @Override
	        public DealPlace[] newArray(int size) {
	            return new DealPlace[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.uid);
			dest.writeString(this.acptCode);
			dest.writeString(this.bidId);
			dest.writeString(this.state);
			dest.writeString(this.bidBudget);
			dest.writeString(this.bidDcRate);
			dest.writeString(this.bidMemo);
			dest.writeString(this.writeDtTs);
			
			// bidFileList must be non-null here, because its size and contents are copied into an
			// array for writeParcelableArray. An empty list writes a zero-length array.
			SeeonMedia[] tmp = new SeeonMedia[bidFileList.size()];
			bidFileList.toArray(tmp);
			dest.writeParcelableArray(tmp, 0);
			
			// place is written last, matching the final read in readFromParcel.
			dest.writeParcelable(this.place, 0);
			
	    }
	}
	
	
	/**
	 * Each flag defaults to false until assigned.
	 */
	static public class PushInfo{
		public boolean replyYn;  //댓글 알림 설정
		public boolean likeYn;  //좋아요 알림 설정
		public boolean magazineYn;  //매거진 발행 알림 설정
		public boolean etcAdYn;  //기타 광고성 알림 설정
	
	}
	
	/**
	 * Holds the view references for one story row so a holder can be reused. init clears the
	 * per-story state before the holder is bound to another story.
	 */
	static public class StoryViewHolder {
		public LinearLayout like_layout;
		public LinearLayout layout_comment;
		public LinearLayout layout_like;
		public ImageView iv_Siksiner;
		public ImageView iv_comment_big;
		public ImageView iv_like_big;
		public ImageView iv_like_page;
		public TextView tv_comment_cnt;
		public TextView comment_min;
		public MyTextView mtv_like_desc;
		public TextView tv_like_cnt;
		public LinearLayout layout_like_users;
		public MyUserPhoto like_user_img;
		public MyTextView tvContactsName;
		public RelativeLayout map_layout;
		public LinearLayout bottom_layout;
		public TextView nickname;
		public TextView statpoint;
		public TextView msg;
		public TextView dist;
		public ImageView ivFoursMark;
		public TextView pname;
		public LinearLayout pnameLayout;
		public MyUserPhoto userImg;  // 시신정 사진
		public LinearLayout chkin_layout;
		public TextView tvChkCnt; // 체크인 갯수
		public ImageButton btn_edit; // 수정버튼
		public RelativeLayout postParent;
		public RelativeLayout info;
		public LinearLayout actionParent;
		public LinearLayout actionLayout;
		public TextView tvActionMin;
		public TextView tvActionContents;
		public TextView tv_reply_title;
		public LinearLayout lay_story_detaill_img;
		public LinearLayout starItems; //스타 추가
		public Button btnDetail; //상세보기
		public Button btnReject; //거절하기
		public Button btnEvent; //이벤트 참여
		
		public LinearLayout viewer_items; // 만나보기 인원
		public ImageView viewer_bottom_divider; // 만나보기 밑줄
		public ImageView ivViewUserList;
		
		public TextView likeCnt;
		public TextView likeLabel;
		public TextView replyLabel;
		public LinearLayout reply_count_layout;//댓글
		public LinearLayout reply_items; // 댓글아이템
		public TextView reply_cnt; // 댓글 count
		public TextView tvContents;
		public TextView tvMin;
		public TextView tvLike;
		/**
		 * These flags are reset only by init. A reused holder that skips init keeps the previous
		 * story's values.
		 */
		public boolean isSetted = false;
		public boolean isSpreading = false;
		public int viewId;
		public TextView tvEllipsize;
	

		
		
		/**
		 * Every view this method touches must already be assigned, since each one is dereferenced
		 * without a null check. Clearing the listeners stops a click on a reused row from acting
		 * on the story it showed before. removeAllViews drops reply and photo children that would
		 * otherwise build up with each rebind.
		 */
		public void init(Context context){
			isSetted = false;
			isSpreading = false;
			
			btn_edit.setOnClickListener(null);
			pname.setOnClickListener(null);
			userImg.setOnClickListener(null);
			userImg.initIconImage();				
			// Views hidden here stay GONE until binding code shows them again for a story that
			// needs them.
			ivFoursMark.setVisibility(View.GONE);	
			tvContactsName.setVisibility(View.GONE);	
			pnameLayout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			// Clearing reply_items and lay_story_detaill_img makes each bind start from an empty
			// container.
			reply_items.removeAllViews();
			lay_story_detaill_img.removeAllViews();
			lay_story_detaill_img.setVisibility(View.GONE);
			
			
		}
	}
	
	static public class MyHoydata{
		public SeeonMedia img;		
	}
	
	static public class LikeContents{
		public int mcate;
		public int pid;
		public int uid;
		public SeeonMedia img;
		
	}
	
	/**
	 * myHot and myhot are separate fields whose names differ only in case. Setting one leaves the
	 * other unchanged.
	 */
	static public class UserContents{		
		public ArrayList<SeeonMedia> view; // 보기
		public SeeonMedia img;
		public MyHoydata review;
		public MyHoydata star;		
		public MyHoydata following;
		public MyHoydata follower;
		public MyHoydata fan;
		public SimplePlace place;
		public MyHoydata myHot;
		public LikeContents like;
		
		public MyHoydata myhot;
		public int myMenu;
		
	}
	
	/**
	 * Inherits every User field, including uid, nickname, img and the notification flags, and adds
	 * counts and friend flags.
	 */
	static public class UserStory extends User{
		public int cash; // 캐쉬
		public int frdCnt;
		public int capCnt;
		public int captainCnt;
		public boolean frdYn;
		public boolean bFrdYn;
		
	}
	
	/**
	 * Holds one user's story screen data. StoryList and mTotalStoryList are two separate lists,
	 * and lastIndex starts at 0.
	 */
	static public class MyStoryListData{
		public boolean isSpecialUser;
		public int uid;
		public Counts counts;
		public UserStory userStory;
		public UserContents userContents;
		public ArrayList<Story> StoryList; //포스토리스트
		public ArrayList<Story> mTotalStoryList; // 포스트 추가용 리스트
		public int lastIndex = 0;

		/**
		 * Drops the references to the large members so their objects can be reclaimed. uid,
		 * isSpecialUser, counts and lastIndex keep their values, so callers must null-check the
		 * four cleared fields after this.
		 */
		public void destroy(){
			userStory = null;
			userContents = null;
			StoryList = null;
			mTotalStoryList = null;
		}
		
	}
	/**
	 * rate is a String while prorate and hpSchCate are ints. No conversion between them happens
	 * here.
	 */
	static public class LikeMenu{
		public int prorate;
		public String rate;
		public int hpSchCate;
	}
	
	/**
	 * hpAreaId is a String in this type, unlike the int hpAreaId in AreaInfo. readYn defaults to
	 * false.
	 */
	static public class Alarm{
		public int type;
		public int id; 
		public int uid;
		public int tid;
		public int pid;
		public String hpAreaId;
		public boolean readYn;	
		public String contents;
		public String writeDt;
		public String hpAreaNm;
		public String imgUrl;
		public String url;
	}
	
	/**
	 * hpAreaId and upHpAreaId are Strings here. placeList is null until assigned.
	 */
	static public class SikSin{
		public User user;
		public ArrayList<Place> placeList;
		public String hpAreaId;
		public String hpAreaNm;
		public String upHpAreaId;
	}

	/**
	 * version is an int and couponId a String. expirationDt is kept as text and not parsed here.
	 */
	static public class EventCoupon{
		public String pname;
		public int evtId;
		public int version;
		public String title;
		public SeeonMedia productImg;
		public String url;
		public String expirationDt;
		public String couponId;
	}
	
	/**
	 * useStrDt and useDt are Strings. place is a full Place and can be parceled on its own.
	 */
	static public class ShopCoupon{
		public String couponId;
		public String title;
		public String state;
		public String url;
		public Place place;
		public String useStrDt;
		public String useDt;
		public SeeonMedia goodsImg;
	}
	
	/**
	 * The TYPE constants are the allowed atype values. text is a Spanned, so it keeps its styling.
	 */
	static public class Action{
		final static public int TYPE_POST = 1;
		final static public int TYPE_PLACE = 2;
		final static public int TYPE_FRD = 3;
		
		public int fid;
		public int atype; // 1=post, 2=place, 3=friends
		public Spanned text;
		public String logDt;
		public int targetId;
	}
	
	/**
	 * upTid is kept next to tid, so replies can refer to another entry by id.
	 */
	static public class Reply{
		public UserSimple user;
		public String contents;
		public String writeDt;
		public int tid;
		public int upTid;
	}
		
	/**
	 * The parcel layout is three Strings, img, a two-element boolean array, then uid, level and
	 * type as ints. siksinerYn is a String while siksinYn is a boolean, and each is read and
	 * written on its own.
	 */
	static public class UserSimple implements Parcelable{
		public String phone;              // 사용자가 등록한 번호
		public String nickname;           // 사용자 닉네임
		public String siksinerYn;         // 시신정 여부 ( Y / N )
		public SeeonMedia img;					// 사진 정보
		public boolean likeYn;          // 하트 여부
		public boolean siksinYn;          // 시신정 여부
		public int uid;               //시신정 uid
		public int type;                // 시신정 여부
		public int level;                // 레벨
		
		public UserSimple() {}
		
		public UserSimple(Parcel src) {
	        readFromParcel(src);
	    }
		
		
		/**
		 * The parameter order (… uid, level, type) matches the order the ints are written to the
		 * parcel.
		 */
		public UserSimple(String phone, String nickname, String siksinerYn,
				SeeonMedia img, boolean likeYn, boolean siksinYn, int uid, int level, int type) {
	        this.phone = phone;
	        this.nickname = nickname;
	        this.siksinerYn = siksinerYn;
	        this.img = img;            
	        this.likeYn = likeYn;    
	        this.siksinYn = siksinYn;     
	        this.uid = uid;  
	        this.level = level;  
	        this.type = type;  
		}

		private void readFromParcel(Parcel in) {
			this.phone = in.readString();
			this.nickname = in.readString();
			this.siksinerYn = in.readString();
			this.img = in.readParcelable(SeeonMedia.class.getClassLoader());
			
			// This two-element array matches the {likeYn, siksinYn} array written in
			// writeToParcel. Index 0 is likeYn and index 1 is siksinYn, and the length must stay 2
			// on both sides.
			boolean[] list = new boolean[2];
			in.readBooleanArray(list);
			this.likeYn = list[0];
			this.siksinYn = list[1];
			// The ints follow in the order uid, level, type, the same as in writeToParcel.
			this.uid = in.readInt();
			this.level = in.readInt();	
			this.type = in.readInt();	
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public UserSimple createFromParcel(Parcel source) {
	            return new UserSimple(source);
	        }

	        @Override
	        public UserSimple[] newArray(int size) {
	            return new UserSimple[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.phone);
			dest.writeString(this.nickname);
			dest.writeString(this.siksinerYn);
			dest.writeParcelable(this.img, 0);
			dest.writeBooleanArray(new boolean[]{likeYn, siksinYn});
			dest.writeInt(uid);
			dest.writeInt(level);
			dest.writeInt(type);
	    }
	
	}
	
	/**
	 * Story is neither Parcelable nor Serializable, so it cannot be put into an Intent or Bundle
	 * as it is. ptid is a long while tid and uid are ints.
	 */
	static public class Story{
				
		public Action action;
		public int uid; //포스트 지운용도
		public long ptid; //포스트 지운용도
		public int pid; //시신정
		public int tid; //시신정 글번호
		public int dist;               //해당 장소와의 거리 miter 기준
		public int rpCnt;               // 댓글 수
		public int likeCnt;             // 좋아요 수
		public String nickname;			//시신정 이름 
		public String pname;			//장소명
		public String dongNm;			//동명
		public boolean chkinYn;         // 체크인 여부         
		public boolean rpYn;            // 댓글 여부
		public boolean likeYn;          // 좋아요 여부	
		public String writeDt;          // 등록일
		public String serviceType;
		public Spanned contents;        // 리뷰 본문
		public UserSimple like;
		public int bestOrd;		// 시신추가 점수
		public UserSimple user; //포스트 쓴 시신정
		public PlaceMedia placeMedia; //동영상
		/**
		 * photos and replyList start as null. Display code needs null checks before iterating over
		 * them.
		 */
		public ArrayList<SeeonMedia> photos; //포스트 사진
		public SeeonMedia photo;         //지도사진
		public SeeonMedia userImg;  // 시신정 사진
		public double score;             //평점
		public SimplePlace place;
		public boolean feedYn; //상세보기 여부
		public int chkinCnt;
		public String cmt; //태그
		public ArrayList<Reply> replyList;//댓글
		public boolean readYn;
		public int commentCnt;
		public String storyContents;
		public boolean frdYn; //친구 
		
		// 추귀 친구일 경우
		public MyStoryReview review;
		public String likeDtTs;//좋아요 타임스템프
		public String sType;
		
		//리뷰
		public String fs_tid;
		public int readCnt;
		public int upTid;	//추가친구 글번호
		public ArrayList<UserSimple> viewUserList;

		/**
		 * Starts as false for every new Story and is the only Story field given an explicit
		 * initial value.
		 */
		public boolean onSpread = false;
	}

	
	/**
	 * The parcel layout is id, type, title, url, then img. The constructor takes its arguments in
	 * the same order, which makes mismatches easy to spot.
	 */
	static public class Banner implements Parcelable{
        
		public int id;
		public String url;
		public String type;
		public SeeonMedia img;
		public String title;

		public Banner() {}
	
		public Banner(Parcel src) {
	        readFromParcel(src);
	    }
		
		public Banner(int id, String type, String title, String url, SeeonMedia img) {
	        this.id = id;
	        this.type = type;
	        this.title = title;
	        this.url = url;
	        this.img = img;
		}

		private void readFromParcel(Parcel in) {
			this.id = in.readInt();
			this.type = in.readString();
			this.title = in.readString();
			this.url = in.readString();
			// img is read last, matching the final writeParcelable in writeToParcel.
			this.img = in.readParcelable(Banner.class.getClassLoader());
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public Banner createFromParcel(Parcel source) {
	            return new Banner(source);
	        }

	        @Override
	        public Banner[] newArray(int size) {
	            return new Banner[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.id);
			dest.writeString(this.type);
			dest.writeString(this.title);
			dest.writeString(this.url);
			dest.writeParcelable(this.img, 0);
	    }
	}

	/**
	 * The parcel layout is bannerId, pid, tid, url, img, title. tid is a String in this type, and
	 * the write order matches the constructor's argument order.
	 */
	static public class AdBanner implements Parcelable {
		public String bannerId;					// 광고 ID
		public int pid;							// 맛집 ID
		public String url;						// 광고 url
		public String tid;							// 맛집
		public SeeonMedia img;					// 사진 정보
		public String title;					// 광고 제목
		
		public AdBanner() {}
		
		public AdBanner(Parcel src) {
	        readFromParcel(src);
	    }
		
		public AdBanner(String bannerId, int pid, String tid, String url, SeeonMedia img, String title){
			this.bannerId = bannerId;
			this.pid = pid;
			this.tid = tid;
			this.url = url;
			this.img = img;
			this.title = title;
		}

		private void readFromParcel(Parcel in) {
			this.bannerId = in.readString();
			this.pid = in.readInt();
			this.tid = in.readString();
			this.url = in.readString();
			this.img = in.readParcelable(AdBanner.class.getClassLoader());
			this.title = in.readString();
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public AdBanner createFromParcel(Parcel source) {
	            return new AdBanner(source);
	        }

	        @Override
	        public AdBanner[] newArray(int size) {
	            return new AdBanner[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.bannerId);
			dest.writeInt(this.pid);
			dest.writeString(this.tid);
			dest.writeString(this.url);
			dest.writeParcelable(this.img, 0);
			dest.writeString(this.title);
	    }
	}
	
	/**
	 * Adds detail fields on top of Place but declares no parcel methods of its own, so the
	 * writeToParcel it inherits writes only Place's fields. phone, img, videoUrl, videoYn,
	 * hpSchCate and the cds fields redeclare names that Place already has. Java resolves such
	 * fields by the static type, so a PlaceDetail seen through a Place reference reads Place's
	 * copies.
	 */
	static public class PlaceDetail extends Place{
		public String phone;              // 전화번호          
		public String homepage; 		// 홈페이지 정보
		public String url;
		public String intro;
		public String videoUrl;
		public String open;
		public String visit;
		public String brk;
		public String openWkd;
		public int scoreCnt;             // 평가수
		public String bcateNm;            //대표업종(최상위 업종) 
		public String mcateNm;            //자신의 업종 
		public String hpYn; 			// 기승전 핫(기승전HOT 로 노출 여부)
		/**
		 * This hides Place's int hpSchCate with a String. Which one is read depends on whether the
		 * variable is declared as Place or as PlaceDetail.
		 */
		public String hpSchCate; // 사이온 카테고리 
		public boolean cardYn; // 카드 가능여부
		public String hptMarkCode;
		public boolean wifiYn; // wifi 정보
		public boolean babyYn; // baby 정보
		public boolean petYn;  // 애완동물 정보
		public boolean wheelchairYn;  // 휠체어 접근성
		public boolean parkingYn;  // 주차
		public boolean valetYn;  // 발레파킹
		public boolean valetJoinYn;
		public String cdsCorkageFreeYn;
		public String cdsParkingYn;
		public String cdsValetYn;
		public boolean smokingYn; // 흡연 여부
		public boolean grpSeatYn; // 단체석
		public boolean outdoorSeatYn; // 노외테라스
		public boolean deliveryYn;  //배달가능여부
		public boolean hrDeliveryYn;
		public boolean takeoutYn;  //테이크아웃 여부
		public boolean reservationYn;  //예약제 여부
		public boolean videoYn; // 비디오 정보 Y/N
		public int dcRate; // 할인율		
		public String siksinRsvtDcDesc;         //시신정 예약제 설명		
		public boolean siksinRsvtDcYn;          //시신정 예약제 여부
		public boolean isForeign; // 국내외 여부
		public int hpAreaId;
		public int upHpAreaId;
		public double userScore;
		public String heroPop;
		public String off;
		public String offEtc;
		public int owner;
		public SeeonMedia img; //시신정 메인 사진
		public UserSimple creator; // 생성자( 시신정 / 일반회원 )
		public ArrayList<UserSimple> chkinList;	// 체크인시신정
		public ArrayList<UserSimple> likeList;
		public ArrayList<Story> storyList;	// 체크인,리뷰 리스트
		public int storyListTotCnt;	// 체크인,리뷰 리스트 토틀 개수
		public int viewCnt; //보기 수
		public UserSimple captain; // 대표 시신정
		public int callCnt; //전화연결 수
		public int fsRpCnt; //리뷰수
		public Banner banner; //배너
		public String endTm; //배달종료시간
		public String startTm; //배달시작시간
	}
	

	
	/**
	 * Every part defaults to "", not null. Joining the parts never yields the text "null", though
	 * empty parts leave their separators behind: state + " " + city with nothing set gives " ".
	 */
	static public class Address{			
		public String state = "";
		public String city = "";
		public String borough = "";
		public String dong = "";
		public String else_addr = "";
	}
	

	/**
	 * The parcel layout is imgname then movname.
	 */
	static public class MovData implements Parcelable {		
		public String imgname; 
		public String movname; 

		public MovData() {}
		
		public MovData(Parcel src) {
	        readFromParcel(src);
	    }
		
		
		public MovData(String imgname, String movname) {
	        this.imgname = imgname;
	        this.movname = movname;
		}

		private void readFromParcel(Parcel in) {
			this.imgname = in.readString();
			this.movname = in.readString();		
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public MovData createFromParcel(Parcel source) {
	            return new MovData(source);
	        }

	        @Override
	        public MovData[] newArray(int size) {
	            return new MovData[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.imgname);
			dest.writeString(this.movname);
	    }
	}

	/**
	 * The parcel layout is uid, media, contents, tid.
	 */
	static public class PhotoStory implements Parcelable {		
		public int uid; // 피처리스트 포토스토리 등록자 uid
		public SeeonMedia media;  // 등록할 사진 			
		public String contents; //등록사진 한줄코멘트 
		public int tid; // 등록할때 번호

		/**
		 * The no-argument constructor creates an empty SeeonMedia, so media is non-null on this
		 * path. The other constructors take media as given.
		 */
		public PhotoStory() {
			media = new SeeonMedia();
		}
			

		public PhotoStory(int uid, SeeonMedia media, String contents, int tid) {
	        this.uid = uid;
	        this.media = media;	        
	        this.contents = contents;	       
	        this.tid = tid;	      
			
		}
		
		public PhotoStory(Parcel src) {
	        readFromParcel(src);
	    }
		
		private void readFromParcel(Parcel in) {
			this.uid = in.readInt();
			this.media = in.readParcelable(PhotoStory.class.getClassLoader());
			this.contents = in.readString();			
			this.tid = in.readInt();			
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public PhotoStory createFromParcel(Parcel source) {
	            return new PhotoStory(source);
	        }

	        @Override
	        public PhotoStory[] newArray(int size) {
	            return new PhotoStory[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.uid);
			dest.writeParcelable(this.media, 0);
			dest.writeString(this.contents);
			dest.writeInt(this.tid);
	    }
	}
	
	/**
	 * The parcel layout is uid, six Strings from tid to movYn, then media. movYn is a String here,
	 * unlike StoryLink's boolean.
	 */
	static public class PlaceMedia implements Parcelable {
		public int uid;   //사용자 uid 
		public String tid;
		public String nickname;  // 시신정 닉네임
		public String contents; //등록사진 한줄코멘트 
		public String writeDt; //등록일자 
		public String url; //등록동영상 url 
		public String movYn; //동영상 여부
		public SeeonMedia media;  // 동영상   			
		
		public PlaceMedia() {}
			

		public PlaceMedia(int uid, String tid, String nickname, 
				String contents, String writeDt, String url, String movYn, SeeonMedia media) {
	        this.uid = uid;
	        this.tid = tid;	      
	        this.nickname = nickname;	
	        this.contents = contents;	 
	        this.writeDt = writeDt;	 
	        this.url = url;
	        this.movYn = movYn;	 
	        this.media = media;	 
			
		}
		
		public PlaceMedia(Parcel src) {
	        readFromParcel(src);
	    }
		
		private void readFromParcel(Parcel in) {
			this.uid = in.readInt();
			this.tid = in.readString();
			this.nickname = in.readString();
			this.contents = in.readString();			
			this.writeDt = in.readString();		
			this.url = in.readString();		
			this.movYn = in.readString();		
			// media is read last, matching the final writeParcelable in writeToParcel.
			this.media = in.readParcelable(PlaceMedia.class.getClassLoader());
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public PlaceMedia createFromParcel(Parcel source) {
	            return new PlaceMedia(source);
	        }

	        @Override
	        public PlaceMedia[] newArray(int size) {
	            return new PlaceMedia[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.uid);
			dest.writeString(this.tid);
			dest.writeString(this.nickname);
			dest.writeString(this.contents);
			dest.writeString(this.writeDt);
			dest.writeString(this.url);
			dest.writeString(this.movYn);			
			dest.writeParcelable(this.media, 0);			
	    }
	}

	
	
	/**
	 * version is an int, so versions can be compared numerically.
	 */
	public static class SeeonResource {
		public String url;
		public String fileNm;
		public int version;
	}
	
	public static class CountryData{
		public String country_name;
		public String country_code;
	}
	
	/**
	 * The Serializable types share serialVersionUID 1L. Changing it makes previously serialized
	 * instances unreadable.
	 */
	public static class Theme implements Serializable{
		private static final long serialVersionUID = 1L;
		public int id;
		public int hpThemaId;
		public String title;
		public String cmt;
	}
	
	/**
	 * themeList starts as an empty list, while img and imgBg stay null until assigned.
	 */
	public static class ThemePlace implements Serializable{
		private static final long serialVersionUID = 1L;
		public String title;					// 맛집을 테마로 나타내주는 멘트
		public String cmt;						// 맛집에 관한 코멘트
		public int hpThemeId; 				// 테마ID
		public SeeonMedia img;					// 테마 이미지
		public SeeonMedia imgBg;				// 테마 이미지
		public ArrayList<Theme> themeList = new ArrayList<Theme>();		// 매거진 정보
	};
	
	/**
	 * The parcel layout is eight Strings, three doubles, nine ints, a six-element boolean array,
	 * img and videoUrl. bestOrd, bookmarkYn, bookmarkCnt and the three cds fields are not written,
	 * so a copy read back from a parcel has them at their defaults.
	 */
	public static class Place implements Parcelable { 
		public int bestOrd;			// 시신정 추천
		public boolean chkinYn;         // 체크인 여부         
		public boolean likeYn;          // 좋아요 여부
		public boolean bookmarkYn;          // 북마크 여부
		public boolean newYn; 			// 신규 여부
		public boolean rpYn;            // 댓글 여부
		public boolean videoYn;			// 동영상
		public boolean bestYn;          // 시신정 추천 store
		public String bookmarkCnt;  // 북마크
		public String cdsCorkageFreeYn;
		public String cdsParkingYn;
		public String cdsValetYn;
		public String type;				// 타입
		public String pname;            // 장소명
		public String cateNm;           // 장소카테고리명(업종)
		public String phone;            // 전화
		public String cmt;
		public String tipTitle;         // 팁 내용
		public String tipContents;      // 팁 내용
		public String addr;             // 주소
		
		public double lat;				//  위도 	mapY
		public double lng;				//  경도	mapX
		public double score;			//  맛집 평점 	score
		public int pid;                 //  장소 ID
		public int hpSchCate;			// 카테고리 	hpSchCate
		public int bcate;               //  최상위 업종 카테고리 코드
		public int mcate;               //  장소 자기 카테고리 코드
		public int dist;                // 거리  dist
		public int chkinCnt;            //  체크인수 	chkinCnt
		public int likeCnt;             //  하트수
		public int rpCnt; 				//  리뷰수
		public int ord;                 //  리스트 정렬순서
		public SeeonMedia img;
		public String videoUrl;
		
		public Place() {}
		
		public Place(Parcel src) {
	        readFromParcel(src);
	    }
		
		/**
		 * The parameters are grouped by type: Strings, doubles, ints, then booleans. This differs
		 * from the field declaration order, so passing positional arguments needs care, especially
		 * among the many booleans.
		 */
		public Place(String pname, String type, String phone, String cateNm,
				String cmt, String tipTitle, String tipContents, String addr, double lat, double lng, double score,
				int pid, int hpSchCate, int bcate, int mcate, int dist, int chkinCnt, int likeCnt, int rpCnt, int ord,
				boolean bestYn, boolean chkinYn, boolean likeYn, boolean rpYn, boolean newYn, boolean videoYn, SeeonMedia img, String videoUrl){
	        this.pname = pname;
	        this.type = type;
	        this.phone = phone;
	        this.cateNm = cateNm;
	        this.cmt = cmt;
	        this.tipTitle = tipTitle;
	        this.tipContents = tipContents;
	        this.addr = addr;
	        this.lat = lat;
	        this.lng = lng;
	        this.score = score;
	        this.pid = pid;
	        this.hpSchCate = hpSchCate;
	        this.bcate = bcate;
	        this.mcate = mcate;
	        this.dist = dist;
	        this.chkinCnt = chkinCnt;
	        this.likeCnt = likeCnt;
	        this.rpCnt = rpCnt;
	        this.ord = ord;
	        this.bestYn = bestYn;
	        this.chkinYn = chkinYn;
	        this.likeYn = likeYn;
	        this.rpYn = rpYn;
	        this.newYn = newYn;
	        this.videoYn = videoYn;
	        this.img = img;       
	        this.videoUrl = videoUrl;
		}

		private void readFromParcel(Parcel in) {
			this.pname = in.readString();
			this.type = in.readString();
			this.phone = in.readString();
			this.cateNm = in.readString();
			this.cmt = in.readString();			
			this.tipTitle = in.readString();			
			this.tipContents = in.readString();			
			this.addr = in.readString();			
			this.lat = in.readDouble();			
			this.lng = in.readDouble();			
			this.score = in.readDouble();			
			this.pid = in.readInt();			
			this.hpSchCate = in.readInt();			
			this.bcate = in.readInt();			
			this.mcate = in.readInt();		
			this.dist = in.readInt();	
			this.chkinCnt = in.readInt();	
			this.likeCnt = in.readInt();	
			this.rpCnt = in.readInt();	
			this.ord = in.readInt();	
			
			// Six flags in the order bestYn, chkinYn, likeYn, rpYn, newYn, videoYn. Adding a flag
			// means changing both the array size and the order here and in writeToParcel.
			boolean[] list = new boolean[6];
			in.readBooleanArray(list);
			
			this.bestYn = list[0];
			this.chkinYn = list[1]; 
			this.likeYn = list[2]; 
			this.rpYn = list[3]; 
			this.newYn = list[4]; 
			this.videoYn = list[5]; 	
			
			// img is read with Place's class loader and comes back as a SeeonMedia, or null when a
			// null was written.
			this.img = in.readParcelable(Place.class.getClassLoader());		
			this.videoUrl = in.readString();
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public Place createFromParcel(Parcel source) {
	            return new Place(source);
	        }

	        @Override
	        public Place[] newArray(int size) {
	            return new Place[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.pname);
			dest.writeString(this.type);
			dest.writeString(this.phone);
			dest.writeString(this.cateNm);
			dest.writeString(this.cmt);
			dest.writeString(this.tipTitle);
			dest.writeString(this.tipContents);
			dest.writeString(this.addr);
			dest.writeDouble(this.lat);
			dest.writeDouble(this.lng);
			dest.writeDouble(this.score);
			dest.writeInt(this.pid);
			dest.writeInt(this.hpSchCate);
			dest.writeInt(this.bcate);
			dest.writeInt(this.mcate);
			dest.writeInt(this.dist);
			dest.writeInt(this.chkinCnt);
			dest.writeInt(this.likeCnt);
			dest.writeInt(this.rpCnt);
			dest.writeInt(this.ord);

			// The array order must match the indices read in readFromParcel.
			dest.writeBooleanArray(new boolean[]{bestYn, chkinYn, likeYn, rpYn, newYn, videoYn});

			dest.writeParcelable(this.img, 0);
			dest.writeString(this.videoUrl);
	    }
	}
	
	public static class SimpleHp{
		public SeeonMedia img;
		public int pid;
	}
	
	/**
	 * hpCnt is stored separately from hpList. Nothing here keeps it equal to hpList.size().
	 */
	public static class MyBookMarkFolder{
		public int ord;
		public String title;
		public String bookmarkId;
		public int hpCnt;
		public ArrayList<SimpleHp> hpList; 
	}
	
	/**
	 * The parcel layout is recruitId, title, url, matching the constructor's argument order.
	 */
	public static class Recruit implements Parcelable {		
		public String recruitId; 
		public String title; 
		public String url;	

		public Recruit() {}
			

		public Recruit(String recruitId, String title, String url) {
	        this.recruitId = recruitId;
	        this.title = title;	       
	        this.url = url;
		}
		
		public Recruit(Parcel src) {
	        readFromParcel(src);
	    }
		
		private void readFromParcel(Parcel in) {
			this.recruitId = in.readString();
			this.title = in.readString();
			this.url = in.readString();			
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public Recruit createFromParcel(Parcel source) {
	            return new Recruit(source);
	        }

	        @Override
	        public Recruit[] newArray(int size) {
	            return new Recruit[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.recruitId);
			dest.writeString(this.title);
			dest.writeString(this.url);
	    }
	}
	
	/**
	 * The parcel layout is uid, four Strings, img, level, fourteen Strings from state to distDtTs,
	 * a three-element boolean array, then dist. requested is a String that defaults to "0".
	 */
	public static class Friends implements Parcelable {
		
		public int uid;
		public String nickname;
		public String oauthNickname;
		public String img_url;
		public String point;
		public SeeonMedia img;
		public int level;
		public String state;
		public String type;
		public String recMsg;
		public String suggest;
		public String	phone;
		public String	phoneName; //시신정 추가영역에서 주소록 폰번호 컬럼에 적용될 변수
		public String	fbkid;
		public String	twtid;
		public String requested = "0";
		public String age;                   //나이
		public String gender;                //성별
		public String distDtTs;              //거리
		public boolean bestFrYn;
		public boolean frReqYn;
		public boolean frResYn;
		public int dist;                //해당 장소와의 거리 miter 기준

		/**
		 * The no-argument constructor creates an empty SeeonMedia, so img is non-null on this
		 * path. An unparceled copy gets whatever was written, which may be null.
		 */
		public Friends() {
			img = new SeeonMedia();
		}
		
		public Friends(Parcel src) {
	        readFromParcel(src);
	    }
		
		public Friends(int uid, String nickname, String oauthNickname,
				String img_url, String point, SeeonMedia img, int level, String state, String type, String recMsg,
				String suggest, String phone, String phoneName, String fbkid,
				String twtid, String requested, String age, String gender, String distDtTs,
				boolean flag, boolean bestFrYn, boolean frReqYn, boolean frResYn, int dist) {
	        this.uid = uid;
	        this.nickname = nickname;
	        this.oauthNickname = oauthNickname;
	        this.img_url = img_url;
	        this.point = point;
	        this.img = img;
	        this.level = level;
	        this.state = state;
	        this.type = type;
	        this.recMsg = recMsg;
	        this.suggest = suggest;
	        this.phone = phone;
	        this.phoneName = phoneName;
	        this.fbkid = fbkid;
	        this.twtid = twtid;
	        this.requested = requested;
	        this.age = age;
	        this.gender = gender;
	        this.distDtTs = distDtTs;
	        this.bestFrYn = bestFrYn;
	        this.frReqYn = frReqYn;
	        this.frResYn = frResYn;
	        this.dist = dist;
		}

		private void readFromParcel(Parcel in) {
			this.uid = in.readInt();
			this.nickname = in.readString();
			this.oauthNickname = in.readString();
			this.img_url = in.readString();
			this.point = in.readString();
			this.img = in.readParcelable(SeeonMedia.class.getClassLoader());
			this.level = in.readInt();
			this.state = in.readString();
			this.type = in.readString();
			this.recMsg = in.readString();
			this.suggest = in.readString();
			this.phone = in.readString();			
			this.phoneName = in.readString();			
			this.fbkid = in.readString();			
			this.twtid = in.readString();
			this.requested = in.readString();
			this.age = in.readString();
			this.gender = in.readString();
			this.distDtTs = in.readString();
			
			// Three flags in the order bestFrYn, frReqYn, frResYn, matching the array written in
			// writeToParcel.
			boolean[] list = new boolean[3];
			in.readBooleanArray(list);
			
			this.bestFrYn = list[0];
			this.frReqYn = list[1]; 
			this.frResYn = list[2]; 
			
			// dist is read after the boolean array because that is where writeToParcel writes it.
			this.dist = in.readInt();
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public Friends createFromParcel(Parcel source) {
	            return new Friends(source);
	        }

	        @Override
	        public Friends[] newArray(int size) {
	            return new Friends[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.uid);
			dest.writeString(this.nickname);
			dest.writeString(this.oauthNickname);		

			dest.writeString(this.img_url);
			dest.writeString(this.point);
			dest.writeParcelable(this.img, 0);

			dest.writeInt(this.level);
			dest.writeString(this.state);
			dest.writeString(this.type);
			dest.writeString(this.recMsg);
			dest.writeString(this.suggest);
			dest.writeString(this.phone);
			dest.writeString(this.phoneName);
			dest.writeString(this.fbkid);
			dest.writeString(this.twtid);
			dest.writeString(this.requested);
			dest.writeString(this.age);
			dest.writeString(this.gender);
			dest.writeString(this.distDtTs);	
			dest.writeBooleanArray(new boolean[]{bestFrYn, frReqYn, frResYn});
			dest.writeInt(this.dist);	
	    }
	}
	
	/**
	 * isImg holds an InputStream. Nothing here reads or closes it, so whoever consumes the stream
	 * has to close it.
	 */
	public static class MyContactFriend {
		public String name;
		public String phone;
		public InputStream isImg;
		public boolean requested;
	}
	
	/**
	 * The parcel layout is four Strings, width, height, a one-element boolean array for encoding,
	 * then url. url is written after encoding even though it is declared before it, so the parcel
	 * order does not follow the declaration order.
	 */
	public static class SeeonMedia implements Parcelable {
		public String path;				// 사진 subPath
		public String imgNm;			// 사진이름
		public String movNm;			// 동영상 이름
		public String type;
		public int width;
		public int height;
		public String url;				// 사진 경로
		public boolean encoding;		// 인코딩 여부

		public SeeonMedia() {}
		
		public SeeonMedia(Parcel src) {
	        readFromParcel(src);
	    }
		
		/**
		 * encoding is set to false explicitly. Media built by this constructor always starts
		 * unencoded.
		 */
		public SeeonMedia(String path, String imgNm, String movNm, String type, int width, int height, String url) {
	        this.path = path;
	        this.imgNm = imgNm;
	        this.movNm = movNm;
	        this.type = type;
	        this.width = width;
	        this.height = height;
	        this.encoding = false;
	        this.url = url;
		}

		private void readFromParcel(Parcel in) {
			this.path = in.readString();			
			this.imgNm = in.readString();
			this.movNm = in.readString();
			this.type = in.readString();			
			this.width = in.readInt();			
			this.height = in.readInt();

			// A one-element array holds the single encoding flag. Its length must match the array
			// written in writeToParcel.
			boolean[] list = new boolean[1];
			in.readBooleanArray(list);
			encoding = list[0];
			this.url = in.readString();
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public SeeonMedia createFromParcel(Parcel source) {
	            return new SeeonMedia(source);
	        }

	        @Override
	        public SeeonMedia[] newArray(int size) {
	            return new SeeonMedia[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.path);
			dest.writeString(this.imgNm);
			dest.writeString(this.movNm);
			dest.writeString(this.type);
			dest.writeInt(this.width);
			dest.writeInt(this.height);
			dest.writeBooleanArray(new boolean[]{encoding});
			dest.writeString(this.url);
	    }
	}
	
	public static class foodcate {
		public String hpSchCate;
		public int cateCnt;
		public String cateId;
		public int listcnt;
	}
	
	/**
	 * bestOrd defaults to -1 rather than 0, so a check for "has a value" must test against -1.
	 * likeCnt and callCnt are Strings here, unlike the int counts elsewhere.
	 */
	static public class SimplePlace{
		public int pid;                 
		public String pname;            // 장소명
		public String distance;         // 거리  MB
		public String desc;
		public String phone;               // 전화번호
		public String bcateNm; 
		public String mcateNm; 
		public String hpYn;				// 기승전 핫( Y / N )
		public String bookmarkCnt;
		public ArrayList<String> menus; // 메뉴
		public SeeonMedia img;
		public SeeonMedia photo;
		public String hptMarkCode;
		public int bestOrd = -1;	//대표시신정 점수
		public String hundredYn;	//백대명소
		public String	likeCnt; //좋아요수
		public int	viewCnt; //보기 수
		public int	fsRpCnt; //리뷰수
		public int	chkinCnt; //체크인
		public int	rpCnt; //리뷰 수
		public boolean bestYn;          // 시신정 추천 여부
		public boolean	bookmarkYn; //북마크
		public boolean	likeYn;		//좋아요 여부
		public boolean	rpYn;				//리뷰 여부
		public boolean	newYn;		//신규 여부
		public boolean	videoYn;	//비디오 여부
		public String	tipTitle;  //이달의 혜택
		public String	tipContents;   //이달의 혜택 상세정보
		public String	cdsCorkageFreeYn;   //콜키지Y/N
		public String	cdsParkingYn;				//주차장 정보
		public String	cdsValetYn;			//발렛파킹
		public double lat;				//  위도 	mapY
		public double lng;				//  경도	mapX
		public double score;				//  평점
		public String	addr;				//  주소
		public int	cate;					// 업종
		public int	hpSchCate;		// 카테고리 	hpSchCate
		public String	hpTitle;			// 	hpTitle
		public String	hpAreaName;		// 기승전HOT 이름
		public String	callCnt;			// 전화건수
		public String videoUrl;
		
		/**
		 * These three fields are transient runtime state for image loading and are kept apart from
		 * the data fields above.
		 */
		public transient ImageView iv_Main = null;
		public transient boolean bStartLoadImg = false;
		public transient Bitmap bmpImg = null;
		/**
		 * Sets bStartLoadImg and loads the bitmap only while none is cached. Later calls return
		 * the cached bitmap whatever picImg they pass: a first call with "a.jpg" followed by one
		 * with "b.jpg" returns the bitmap for "a.jpg". If the load returns null, the next call
		 * tries again.
		 */
		public Bitmap getLoadImg(Activity ctx, String picImg){
			bStartLoadImg = true;
			if(bmpImg == null){
				bmpImg = ActivityUtil.loadBitmap(picImg, false);
			}
			return bmpImg;
		}
	}
	/**
	 * A compact map point. distance and menus are Strings, while score is a double.
	 */
	static public class PlacePoint {
		public int pid;                 
		public int bestOrd;	//대표시신정 점수
		public double lat;				//  위도 	mapY
		public double lng;				//  경도	mapX
		public String pname;
		public String distance;
		public String menus; // 메뉴
		public int rpCnt;
		public double score;
		public String hundredYn;
	}
	/**
	 * Holds the map's centre coordinates as doubles.
	 */
	static public class PlaceCenter {
		public	double lat;	// map 중앙좌표의 lat 							
		public double lng; // map 중앙좌표의 lng 																 
	}
	
	/**
	 * poiCnt and bestCnt are stored separately from pois. Nothing here keeps them equal to the
	 * list size, and isBest is a String flag.
	 */
	static public class MapBaseSimplePlace {
		public int poiCnt;	// place 개수 
		public String isBest;	// 대표시신정 업체 여부 
		public int bestCnt;	// 대표시신정 업체 개수 
		public ArrayList<PlacePoint> pois;	// place img, score, pid 등등 
		public PlaceCenter center;
	}
	
	/**
	 * countryNum is an int, so any leading zeros in a country code are not kept.
	 */
	public static class FindUser {
		public int uid;
		public String nickname;
		public String gender;
		public String profile;
		public String email;
		public String usercode;
		public String imgUrl;
		public boolean sgtnNotiYn;
		public boolean reviNotiYn;
		public boolean evtNotiYn;
		public boolean smsResvYn;
		public boolean dmdSttNotiYn;
		public String hpNum;
		public int countryNum;
	}
	
	/**
	 * siksinYn and siksinerYn are Strings here but siksinYn is a boolean in UserSimple, so copying
	 * between the two types needs a conversion. Every notification flag defaults to false.
	 */
	public static class User {
		public int uid;		// 사용자가 등록한 번호
		public int point;
		public int team;
		public int level;		// 레벨
		public String nickname;
		public String oauthNickname;
		public SeeonMedia img;
		public SeeonMedia cover;
		public String phone;
		public String gender;
		public String email;
		public String birthday;
		public String area;
		public String areaNm;
		public String myMenu;
		public String siksinYn;
		public String profile; //user profile
		public String siksinerYn;
		
		public boolean smsYn;
		public boolean mailYn;
		public boolean leaveYn;
		public boolean certifyYn;
		//푸쉬설정 및 디폴트 설정값
		public boolean magazineYn;  //매거진 알림 설정
		public boolean replyYn;  //리뷰답글 알림 설정
		public boolean likeYn;  //팔로워로부터 좋아요 알림 설정
		public boolean etcAdYn;  //기타 광고성 알림 설정
		

	}
	
	
	public static class LoginData {
		public String nickname;
		public int uid;
		public String key;
	}
	
	/**
	 * mid is an int here, unlike MagazineListItem's String mid.
	 */
	static public class ToFriendsMsg{				
		public String url; 
		public int mid; 
	}
	
	/**
	 * The parcel layout is title, tid, url, img. The constructor takes title before tid, the same
	 * order the parcel uses.
	 */
	public static class event implements Parcelable {
		public String tid;              // TID
		public String title; 
		public String url;	
		public SeeonMedia img;
		
		public event() {}
		
		public event(Parcel src) {
	        readFromParcel(src);
	    }
		
		public event(String title, String tid, String url, SeeonMedia img) {
	        this.title = title;
	        this.tid = tid;
	        this.url = url;
	        this.img = img;
		}

		private void readFromParcel(Parcel in) {
			this.title = in.readString();
			this.tid = in.readString();
			this.url = in.readString();
			this.img = in.readParcelable(SeeonMedia.class.getClassLoader());
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	        @Override
	        public event createFromParcel(Parcel source) {
	            return new event(source);
	        }

	        @Override
	        public event[] newArray(int size) {
	            return new event[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.tid);
			dest.writeString(this.url);
			dest.writeParcelable(this.img, 0);
	    }
	}
	
	/**
	 * lat and lon are Strings, so they must be parsed before use as coordinates.
	 */
	static public class AreaData{
		public String region_code;
		public String code;
		public String code2;
		public String name;
		public String lat;
		public String lon;
	}
	
	static public class Area{
		public int id;
		public String title;
		public int cnt;
		public boolean newYn;
		public boolean bestYn;
		
		public Area() {}
		
		/**
		 * The arguments run id, cnt, title, which differs from the field declaration order.
		 * Callers must pass cnt second.
		 */
		public Area(int id, int cnt, String title, boolean newYn, boolean bestYn) {
	        this.id = id;
	        this.cnt = cnt;
	        this.title = title;
	        this.newYn = newYn;
	        this.bestYn = bestYn;
		}
	}
	
	/**
	 * areaList starts as an empty list, so areas can be appended right away.
	 */
	public static class AreaPlace{
		public int id;
		public String title;
		public boolean newYn;
		public ArrayList<Area> areaList = new ArrayList<Area>();
	}
	
	/*=================================================
	 * 핫플 위치 데이터
	 *=================================================*/	
	public static class DnArea {
		/**
		 * The ids are longs here, while AreaInfo and HpAreaInfo use ints, so assigning them across
		 * types needs a cast.
		 */
		public long hpAreaId;
		public String title;
		public int cnt;
		public long upHpAreaId;
	}
	
	public static class UpArea {
		public long upHpAreaId;
		public String upTitle;
		public int cnt;
	}
	
	/**
	 * regionCd is a long and regionNm its display name. cnt defaults to 0.
	 */
	public static class AreaCouponPlace {
		public long regionCd;
		public String regionNm;
		public int cnt;
	}
	
	public static class SeeonWebLinkNoti{
		public String url;
	}

	public static class SeeonWebLinkUser{
		public String nickname;
		public String uid;
	}

	public static class SeeonWebLinkPoi{
		public String pid;
		public String pname;
	}

	/**
	 * hpThemaId is a String here, while ThemePlace uses an int hpThemeId.
	 */
	public static class SeeonWebLinkThema{
		public String title;

		public String hpThemaId;
		public String cmt;
	}

	/**
	 * lat and lng are doubles in this type but Strings in SeeonWebLinkDeliveryAddr.
	 */
	public static class SeeonWebLinkMap{
		public double lat;
		public double lng;
	}

	public static class SeeonWebLinkLogin{
		public String redirectUrl;
	}

	public static class SeeonWebLinkMgz{
		public int mid;
		public String eid;
	}
	
	public static class SeeonWebLinkPlaceSurvey{
		public String result;
	}
	
	public static class SeeonWebLinkDeliveryAddr{
		public String lat;
		public String lng;
		public String addr;
	}

	/**
	 * Stores msg and imgUrl as given, with no checks.
	 */
	public static class SeeonWebLinkKakaoLink{
		public String msg;
		public String imgUrl;
	}

	/**
	 * Every part starts as null, so whether a parameter was supplied comes down to a null check.
	 * The explicit null initialisers give the same result as Java's defaults. lat, lng, uid and
	 * pid are Strings at this level, unlike the typed sub-objects.
	 */
	public static class SeeonWebLink{
		public SeeonWebLinkUser user = null;
		public SeeonWebLinkNoti noti = null;
		public SeeonWebLinkPoi poi = null;
		public SeeonWebLinkThema thema = null;
		public SeeonWebLinkMap map = null;
		public SeeonWebLinkLogin login = null;
		public SeeonWebLinkMgz magazine = null;
		public SeeonWebLinkPlaceSurvey placesurvey = null;
		public SeeonWebLinkDeliveryAddr dlvaddr = null;
		public SeeonWebLinkKakaoLink kakaoLink = null;
		
		public String callback = null;
		public String msgtype = null;
		public String content = null;
		public String apsnumber = null;
		public String hpThemaId = null;
		public String sendUrl = null;
		public String url = null;
		public String hpArea = null;
		public String hpAreaNm = null;
		public String uid = null;
		public String searchWord = null;
		public String lat = null;
		public String lng = null;
		public String pname = null;
		public String title = null;
		public String pid = null;
		public String upHpAreaId = null;
		public String hpAreaId = null;
		public String historyback = null;
		public String link = null;
		public String targetNo = null;
		public String unexposedUid = null;
		
	}

	/**
	 * The parcel layout is thirteen Strings, from type through imgUrl, with fsStoryId third. The
	 * full constructor has no fsStoryId parameter, so it stays null on that path.
	 */
	public static class PushData implements Parcelable {
		public String type;
		public String tid;
		public String fsStoryId;
		public String pid;
		public String uid;
		public String badge;
		public String sender;
		public String url;
		@Override
		@NonNull
		public String toString() {
			// Builds a one-line description. message is labelled "msg", and fsStoryId is left out
			// of the text.
			return "PushData(type:"+type+", tid:"+tid+", pid:"+pid+", uid:"+uid+", badge:"+badge+", sender:"+sender+", url:"+url+", msg:"+message+", alarmId:"+alarmId+", hpAreaId:"+hpAreaId+", hpAreaNm:"+hpAreaNm+", imgUrl:"+imgUrl+")";
		}
		public String message;
		public String alarmId;
		public String hpAreaId;
		public String hpAreaNm;
		public String imgUrl;
		
		public PushData() {}
		
		public PushData(Parcel src) {
	        readFromParcel(src);
	    }
		
		public PushData(String type, String tid,String pid, String uid, 
				String badge, String sender, String url, String msg, String alarmId, String hpAreaId, String hpAreaNm, String imgUrl) {
	        this.type = type;
	        this.tid = tid;
	        this.pid = pid;
	        this.uid = uid;
	        this.badge = badge;
	        this.sender = sender;
	        this.url = url;
	        this.message = msg;
	        this.alarmId = alarmId;
	        this.hpAreaId = hpAreaId;
	        this.hpAreaNm = hpAreaNm;
	        this.imgUrl = imgUrl;
		}

		/**
		 * Reads in exactly the order writeToParcel writes, including fsStoryId between tid and
		 * pid.
		 */
		private void readFromParcel(Parcel in) {
			this.type = in.readString();
			this.tid = in.readString();
			this.fsStoryId = in.readString();
			this.pid = in.readString();
			this.uid = in.readString();
			this.badge = in.readString();
			this.sender = in.readString();
			this.url = in.readString();
			this.message = in.readString();
			this.alarmId = in.readString();
			this.hpAreaId = in.readString();
			this.hpAreaNm = in.readString();
			this.imgUrl = in.readString();
		}

		/**
		 * This CREATOR is typed, unlike the raw ones above, so createFromParcel and newArray
		 * return PushData values without a cast at the call site.
		 */
		public static final Parcelable.Creator<PushData> CREATOR = new Parcelable.Creator<PushData>() {

	        @Override
	        public PushData createFromParcel(Parcel source) {
	            return new PushData(source);
	        }

	        @Override
	        public PushData[] newArray(int size) {
	            return new PushData[size];
	        }
	    };
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.type);
			dest.writeString(this.tid);
			dest.writeString(this.fsStoryId);
			dest.writeString(this.pid);
			dest.writeString(this.uid);
			dest.writeString(this.badge);
			dest.writeString(this.sender);
			dest.writeString(this.url);
			dest.writeString(this.message);
			dest.writeString(this.alarmId);
			dest.writeString(this.hpAreaId);
			dest.writeString(this.hpAreaNm);
			dest.writeString(this.imgUrl);
	    }
	}
	
	/**
	 * code and msg hold a result code and message, and apiDomain and callback are extra Strings.
	 * All start as null.
	 */
	public static class NetResult {
		public String code;	// result code
		public String msg;	// Message
		public String apiDomain;
		public String callback;
	}

	/**
	 * Holds paging state: rCnt is the page size and rIdx the start index, alongside totalCount and
	 * lastCnt.
	 */
	public static class ListProvider {
		public int rCnt = 20; // 요청수	(default = 20)
		public int rIdx = 0; // 시작index (default = 0)
		
		public int totalCount = 0;
		public int lastCnt = 0;
		
		/**
		 * Calling clear gives the same values as the field initialisers, so a new instance and a
		 * cleared one start in the same state.
		 */
		public ListProvider(){
			clear();
		}
		
		/**
		 * Resets the position and the counts but not rCnt, so a page size chosen by a caller
		 * survives a reset. For example, with rCnt = 50 and rIdx = 40, clear leaves rCnt = 50 and
		 * rIdx = 0.
		 */
		public void clear(){
			rIdx = 0;
			totalCount = 0;
			lastCnt = 0;
		}
	}
}
