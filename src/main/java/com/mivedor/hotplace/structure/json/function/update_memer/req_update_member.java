/*
 * Four constructors each fill a different subset of fields and leave the rest null. Two set the
 * profile fields, and one of those also sets smsYn and mailYn. One sets only locationYn, and one
 * sets only mailYn and smsYn.
 */
package com.mivedor.hotplace.structure.json.function.update_memer;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_update_member extends ReqBase {

    public String nickname = null;
    public String profile = null;
    public String imgNm = null;
    public String email = null;
    public String country = null;
    public String phone = null;
    public String gender = null;
    public String smsYn = null;
    public String mailYn = null;
    public String locationYn = null;
    public String marketingYn = null;

    //회원 수정
    public req_update_member(String nickname, String profile, String imgName, String email, String country, String phone, String gender) {

        this.nickname = nickname;
        this.profile = profile;
        this.imgNm = imgName;

        // A null email becomes an empty string, so email is never null after either profile
        // constructor, while other null arguments stay null.
        if(email == null) this.email = "";
        else this.email = email;

        this.country = country;
        this.phone = phone;
        this.gender = gender;
    }

    //회원 수정
    public req_update_member(String nickname, String profile, String imgName, String email, String country, String phone, String gender, String smsAgreeYn, String mailAgreeYn) {

        this.nickname = nickname;
        this.profile = profile;
        this.imgNm = imgName;

        if(email == null) this.email = "";
        else this.email = email;

        this.country = country;
        this.phone = phone;
        this.gender = gender;
        this.smsYn = smsAgreeYn;
        this.mailYn = mailAgreeYn;
    }

    //위치정보 약관 변경
    public req_update_member(String locationAgree) {

        // This and the two-String constructor differ only in argument count, so passing one String
        // sets only locationYn.
        this.locationYn = locationAgree;
    }

    //SMS & Email 약관 변경
    public req_update_member(String mailAgree, String smsAgree) {

        // Arguments arrive mail first, then sms, the reverse of the order the nine-argument
        // constructor takes them in, so swapping them sets the wrong flags.
        this.mailYn = mailAgree;
        this.smsYn = smsAgree;
    }
}
