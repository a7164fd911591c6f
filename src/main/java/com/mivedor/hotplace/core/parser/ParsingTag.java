/*
 * Turns post text containing "@name", "<tagu>" and "<tagp>" markers into HTML for TextViews.
 * parsingContentsLink and parsingContentsNonLink scan the text into a contentsData holding the
 * rebuilt contents, pipe-joined lists of user tags and place tags, and a tag naming the current
 * user. addColor then splits those lists with removeChar, wraps each match in bold colored font,
 * and has replaceEnterChar turn newlines into <br>. The static fields result and resultChar carry
 * these values between calls, so each call replaces what the previous one left there.
 */
package com.mivedor.hotplace.core.parser;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ParsingTag {

	static private ArrayList<String> resultChar;
	static public contentsData mData;
	/**
	 * Regex fragment matching any run of non-word, non-whitespace characters; parsingContentsLink
	 * puts it in place of punctuation inside user tags.
	 */
	private static String SpecialCharater = "[\\W&&[^\\s]]*";
	/**
	 * One less than the fragment's length, so that after the fragment is inserted at index i,
	 * adding this plus the loop's own increment lands just past the inserted text.
	 */
	private static int SpecialCharLength = SpecialCharater.length() - 1;
	private static final String ENTER_CHAR = "<:enter:>";

	/**
	 * Turns each "<:enter:>" marker back into a real newline.
	 */
	public static String removeEnterCode(String str){
		return str.replace(ENTER_CHAR,"\n");
	}

	/**
	 * Replaces newlines one at a time from the first until none is left, so "a\nb" becomes
	 * "a<br>b"; text without newlines comes back unchanged.
	 */
	public static String replaceEnterChar(String str){

		while(str.indexOf("\n",0) != -1){

			str = str.substring(0,str.indexOf("\n",0))+"<br>"+str.substring(str.indexOf("\n",0)+1);
		}
		return str;
	}

	// 컬러 주기
	public static String addColor(Context ctx, contentsData data) {

		/** 기본 Color 세팅 */
		int Colors = ctx.getResources().getColor(R.color.black);

		/** 컨텐츠 안에 있는 글 중 태그와 일치한 글이 있을 경우 색을 주기 위해  */
		String contents = data.contents.replace("<", "&lt;").replace(">", "&gt;");

		/** links_u, links_p, link_me 순서로 3번 돈다 */
		for(int i=0;i<3;i++) {

			// Cleared on each pass so that an empty list field leaves it null and the pass colors
			// nothing, instead of reusing the previous pass's pieces.
			resultChar = null;
			// Only the link_me pass uses tagu_color_me; the user and place tag passes share
			// tagu_color.
			switch (i) {
				case 1:

					if (!data.links_p.equals("")) {
						removeChar(data.links_p);
					}

					Colors = ctx.getResources().getColor(R.color.tagu_color);
					break ;

				case 2:

					if (!data.link_me.equals(""))
						removeChar(data.link_me);

					Colors = ctx.getResources().getColor(R.color.tagu_color_me);
					break ;

				default :

					if (!data.links_u.equals("")) {
						removeChar(data.links_u);
					}

					Colors = ctx.getResources().getColor(R.color.tagu_color);
					break ;
			}

			if(resultChar != null){

				/** ResultChar라는 자료구조(ArrayList<String>)안에
				 * 해당하는 tag <tagu>, <tagp> 에 해당하는 글이 있을 경우
				 * contents 안의 해당 글을 bold처리와 색상 변경 처리를 해준다.
				 * */
				for(int j=0; j<resultChar.size(); j++){

					String a = resultChar.get(j);
					// The color int is written in decimal, so a value like 0xFF000000 prints as
					// -16777216; each piece is replaced everywhere it occurs in contents.
					String b = "<b><font color="+Colors+">"+resultChar.get(j)+"</font></b>";

					contents = contents.replace(a,b);
				}
			}
		}

		// Done after coloring, so the inserted <br> tags are not escaped the way the original text
		// was.
		contents = replaceEnterChar(contents);
		return contents;
	}


	/**
	 * The pattern's source text is matched literally, not as a regex: every occurrence in the
	 * TextView's current text becomes an anchor whose href is url followed by that same text, and
	 * the whole string is then parsed as HTML.
	 */
	public static Spanned addLinks(TextView tv,Pattern pt,String url){

		CharSequence original = tv.getText();

		String repstring = pt.pattern();

		String resultString = "<a href="+url+pt.pattern()+">"+pt.pattern()+"</a>";

		original = original.toString().replace(repstring, resultString);

		return Html.fromHtml(original.toString());

	}

	/** Contents 안에 있는 @과 태그에 매칭 되는 문자열들을 만들어주는 부분 */
	public static contentsData parsingContentsLink(Context ctx, String msg){
		// Scanned in two passes, "@" first and then "<tagp>"; each pass reads the text that the
		// previous pass rebuilt.
		String ItemChar[] = {"@", "<tagp>"};

		/** <tagu>로 들어온 태그를 @로 바꿔 준다.  */
		String matchString = msg + " "; // 문자열 파싱 전용 String

		// The space appended above ensures the final token has a terminating space, so the last
		// tag is still cut out; that space stays in the returned contents.
		matchString = matchString.replace("<tagu>","@");
		int checktemp = 0;

		// Reuses the shared static result; its fields start empty, so the first pipe-joined entry
		// gets no leading separator.
		result = new contentsData();
		result.initData();

		/** 현재 찾은 태그의 시작 위치 */
		int chkIdx = 0;

		/** 태그 뒤의 공백(또는 줄바꿈) 위치, 다음 검색의 시작 위치 */
		int sod=0;

		for(int c=0; c<ItemChar.length;c++) {
			while (matchString.length() > checktemp) {
				if (sod < 0) {
					break;
				} else {
					// The search starts at the end of the previous token; text between that point
					// and the marker is copied through unchanged.
					chkIdx = matchString.indexOf(ItemChar[c], sod);

					if (chkIdx < 0) {
						result.contents += matchString.substring(sod);
						break;
					}else if(sod<=chkIdx){
						result.contents += matchString.substring(sod,chkIdx);
					}
					// A token ends at the nearer of the next space or newline. When only one of
					// them exists, min is -1, so max picks the one that exists; for "@kim hi" the
					// token is "@kim".
					sod = Math.min(matchString.indexOf(" ", chkIdx), matchString.indexOf("\n", chkIdx));
					if (sod < 0) {
						sod = Math.max(matchString.indexOf(" ", chkIdx), matchString.indexOf("\n", chkIdx));
					}

					if (sod >= 0) {
						String linkItem = matchString.substring(chkIdx, sod);
						result.contents += linkItem;
						if (c == 0) {
							// A name matching the current user goes to link_me, which keeps only
							// the last such tag; other names go to links_u.
							if (SeeonStatus.getMyInfo(ctx).isMyName(linkItem.replace("@", ""))) {
								result.link_me = linkItem;
							} else {
								/** 바로 앞 글자가 특수문자였는지 표시 */
								int afterSpecial = 0;
								// contents already received the unmodified token; only the copy
								// stored in links_u is rewritten here.
								for (int i = 0; i < linkItem.length(); i++) {

									// Every printable ASCII punctuation character except '@'
									// counts as special. The first special character of a run is
									// replaced by SpecialCharater and the rest of the run is
									// deleted, with i-- re-checking the character that slid into
									// place; "@a..b" becomes "@a[\W&&[^\s]]*b".
									if (linkItem.charAt(i) != "@".toCharArray()[0] &&
											((' ' < linkItem.charAt(i) && linkItem.charAt(i) < '0')
													|| ('9' < linkItem.charAt(i) && linkItem.charAt(i) < 'A')
													|| ('Z' < linkItem.charAt(i) && linkItem.charAt(i) < 'a')
													|| ('z' < linkItem.charAt(i) && linkItem.charAt(i) < 127))) {
										if (afterSpecial == 0) {
											if (linkItem.length() > (i + 1)) {
												linkItem = linkItem.substring(0, i) + SpecialCharater + linkItem.substring(i + 1);
											} else if (linkItem.length() <= (i + 1)) {
												linkItem = linkItem.substring(0, i) + SpecialCharater;
											}
											i += SpecialCharLength;
										} else {
											if (linkItem.length() >= (i + 2)) {
												linkItem = linkItem.substring(0, i) + linkItem.substring(i + 1);
											} else {
												linkItem = linkItem.substring(0, i);
											}
											i--;
										}
										afterSpecial = 1;
									} else {
										afterSpecial = 0;
									}
								}
								// Entries are joined with '|', giving for example "@a|@b".
								result.links_u = result.links_u + (result.links_u == "" ? "" : "|") + linkItem;
							}
						}

						else if (c == 1) {
							result.links_p = result.links_p + (result.links_p == "" ? "" : "|") + linkItem;
						}

					} else {
						result.contents += matchString.substring(chkIdx);
					}

				}
				checktemp = chkIdx;
			}

			/** 다음 태그 종류는 처음부터 다시 찾는다. */
			checktemp = 0;
			sod = 0;
			// The text rebuilt by this pass becomes the input of the next pass; after the last
			// pass it is the returned contents.
			matchString = result.contents;
			result.contents = "";
		}
		result.contents = matchString;

		return result;
	}

	static private contentsData result;
	/**
	 * Result of a scan: contents is the rebuilt text, links_u and links_p are '|'-joined tokens
	 * that keep their markers, and link_me is one token or empty.
	 */
	public static class contentsData{
		public String link_me;
		public String links_u;
		public String links_p;
		public String contents;
		/**
		 * Must run before use, because the scanners append to these fields and addColor calls
		 * equals on them.
		 */
		void initData() {
			link_me="";
			links_u="";
			links_p="";
			contents="";
		}
	}

	/** Contents 안에 있는 @과 태그에 매칭 되는 문자열들을 만들어주는 부분 */
	public static Spanned parsingContentsNonLink(Context ctx,String strTitle,int labelColor,String msg){

		// Same two-pass scan as parsingContentsLink, except that user tags keep their punctuation
		// unchanged in links_u.
		String ItemChar[] = {"@", "<tagp>"};

		String matchString = msg + " ";
		matchString = matchString.replace("<tagu>","@");

		int checktemp = 0;
		result = new contentsData();
		result.initData();
		int sod=0;
		int chkIdx = 0;

		for(int c=0; c<ItemChar.length;c++) {
			while (matchString.length() > checktemp) {
				if (sod < 0) {
					break;
				} else {
					chkIdx = matchString.indexOf(ItemChar[c], sod);

					if (chkIdx < 0) {
						result.contents += matchString.substring(sod);
						break;
					}else if(sod<=chkIdx){
						result.contents += matchString.substring(sod,chkIdx);
					}
					sod = Math.min(matchString.indexOf(" ", chkIdx), matchString.indexOf("\n", chkIdx));
					if (sod < 0) {
						sod = Math.max(matchString.indexOf(" ", chkIdx), matchString.indexOf("\n", chkIdx));
					}

					if (sod >= 0) {
						String linkItem = matchString.substring(chkIdx, sod);
						result.contents += linkItem;

						if (c == 0) {
							if (SeeonStatus.getMyInfo(ctx).isMyName(linkItem.replace("@", "")))
								result.link_me = linkItem;
							else
								result.links_u = result.links_u+(result.links_u==""?"":"|")+linkItem;
						}else if (c == 1) {
							result.links_p = result.links_p+(result.links_p==""?"":"|")+linkItem;
						}
					} else {
						result.contents += matchString.substring(chkIdx);
					}
				}
				checktemp = chkIdx;
			}
			checktemp = 0;
			sod = 0;
			matchString = result.contents;
			result.contents = "";
		}
		result.contents = matchString;

		CharSequence strLabel;
		// Without a title the label is empty, but the HTML still starts with the joining space; a
		// labelColor of -1 selects the fixed 0xff4e4e4e value.
		if( null != strTitle)
			strLabel  = "<b><font style='font-weight:bold'"+ (labelColor!=-1?(" color='"+ labelColor+"'"):" color='0xff4e4e4e'") +">"+ strTitle +"</font></b>";
		else
			strLabel = "";

		CharSequence strContents = addColor(ctx,result);

		Spanned page = Html.fromHtml( strLabel + " " + strContents);


		return page;
	}
	/** Contents 안에 있는 @과 태그에 매칭 되는 문자열들을 만들어주는 부분 */
	public static Spanned parsingContentsNonLink(Context ctx,String strTitle,String msg){
		// Passes -1 so the default label color is applied.
		return parsingContentsNonLink(ctx,strTitle,-1,msg);
	}

	/**ResultChar에 받아온 Pattern값을 | 단위로 나누어 String Type으로 담아 준다.*/
	static public ArrayList<String> removeChar(Pattern str) {
		// For example, "a||b" yields "a" and "|b", because the character after a separator is
		// taken as text; the list is also left in resultChar.
		resultChar = new ArrayList<String>();
		String temp= str.toString()+"|";
		int sod=0;
		for(int i=0;i<temp.length();i++){
			if(temp.charAt(i)=='|'){
				resultChar.add(temp.substring(sod,i));
				// | 바로 다음 글자는 구분자로 검사하지 않는다
				i++;
				sod=i;
			}
		}
		return resultChar;
	}

	/**ResultChar에 받아온 문자열을 | 단위로 나누어 html 이스케이프 후 담아 준다.*/
	static public ArrayList<String> removeChar(String str) {
		// The list is also stored in resultChar, which addColor reads right after calling this.
		resultChar = new ArrayList<String>();
		String temp= str+"|";
		int sod=0;
		for(int i=0;i<temp.length();i++){
			if(temp.charAt(i)=='|'){
				// Escaped like contents in addColor; for example, "<tagp>x" becomes
				// "&lt;tagp&gt;x".
				resultChar.add(temp.substring(sod,i).replace("<", "&lt;").replace(">", "&gt;"));
				// | 바로 다음 글자는 구분자로 검사하지 않는다
				i++;
				sod=i;
			}
		}
		return resultChar;
	}


}
