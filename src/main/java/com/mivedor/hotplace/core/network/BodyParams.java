/*
 * Defines the request-body objects for bookmark folder, image, hotplace, reply, like, banner and
 * push-id calls, each a nested class extending ReqBase. Every class holds private fields that are
 * assigned only in its constructor and has no setters or getters, so an instance is fixed once
 * built.
 */
package com.mivedor.hotplace.core.network;

import android.text.TextUtils;

import com.mivedor.hotplace.structure.json.function.ReqBase;

/**
 * Body 에 필요한 데이터 정의
 *
 */
public class BodyParams {

    /**
     * 별표 Folder Idx Body.
     */
    public static class FolderId extends ReqBase {
        private String bookmarkId;

        public FolderId(String bookmarkId) {
            this.bookmarkId = bookmarkId;
        }
    }

    /**
     * 별표 Folder IDs Body
     */
    public static class FolderIds extends ReqBase {
        private String bookmarkIds;

        public FolderIds(String bookmarkIds) {
            this.bookmarkIds = bookmarkIds;
        }
    }

    /**
     * 별표 Folder Name Body
     */
    public static class FolderTitle extends ReqBase {
        private String title;

        public FolderTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 별표 Folder Delete Body
     */
    public static class BookmarkDelete extends ReqBase {
        private int[] deleteHpList;

        /**
         * Keeps the caller's array reference as is, so later changes to that array show up in this
         * body.
         */
        public BookmarkDelete(int[] deleteHpList) {
            this.deleteHpList = deleteHpList;
        }
    }

    /**
     * 별표 Folder Move Body
     */
    public static class BookmarkMove extends ReqBase {
        private String toBookmarkId;
        private int pid;

        public BookmarkMove(String toBookmarkId, int pid) {
            this.toBookmarkId = toBookmarkId;
            this.pid = pid;
        }
    }

    /**
     * Profile Image Modify Body
     */
    public static class ProfileImageModify extends ReqBase {
        private String imgNm;

        public ProfileImageModify(String imgNm) {
            this.imgNm = imgNm;
        }
    }

    /**
     * Hotplace Insert Body
     */
    public static class HotPlaceEnroll extends ReqBase {
        private String contents;
        private String imgNm;

        /**
         * The imgUrl argument is stored under the imgNm field.
         */
        public HotPlaceEnroll(String contents, String imgUrl) {
            this.contents = contents;
            // TextUtils.isEmpty is true for both null and "", so in either case imgNm is left null
            // rather than set to an empty string.
            if (!android.text.TextUtils.isEmpty(imgUrl)) {
                this.imgNm = imgUrl;
            }
        }
    }

    /**
     * Hotplace Reply Insert Body
     */
    public static class ReviewReplyEnroll extends ReqBase {
        private String contents;

        public ReviewReplyEnroll(String contents) {
            this.contents = contents;
        }
    }

    public static class LikeUser extends ReqBase {
        private Long writeDt;

        /**
         * Stamps writeDt with the current epoch time in milliseconds, so the value reflects when
         * the body is built, not when it is sent.
         */
        public LikeUser() {
            writeDt = System.currentTimeMillis();
        }
    }


    /**
     * Banner Param
     */
    public static class Banner extends ReqBase {
        private String type;
        public Banner(String type) {
            this.type = type;
        }
    }

    /**
     * Push Id Insert Param
     * Devices id
     */
    public static class PushId extends ReqBase {
        private String did;

        public PushId(String did) {
            this.did = did;
        }
    }
}
