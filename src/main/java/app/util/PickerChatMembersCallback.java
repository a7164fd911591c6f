package app.util;

import com.kakao.sdk.friend.network.model.PickerChatMemberInfo;
import com.kakao.sdk.friend.network.model.PickerChatMembers;

/**
 * Passes the picked chat members to the wrapped handler and records the picker API version flag on
 * the host as it does so.
 */
public final class PickerChatMembersCallback extends AsyncCallback {
   public final ChatPickerHost owner;
   public final ResultHandler<PickerChatMembers, Throwable, ShareResultView> callback;

   public PickerChatMembersCallback(ChatPickerHost owner, ResultHandler<? super PickerChatMembers, ? super Throwable, ShareResultView> callback) {
      super(false);
      this.owner = owner;
      this.callback = (ResultHandler<PickerChatMembers, Throwable, ShareResultView>)callback;
   }

   @Override
   public void onComplete(Object result, Throwable error) {
      PickerChatMemberInfo info = (PickerChatMemberInfo)result;
      // A null result turns the flag off.
      this.owner.sharePickerAPIVersion4 = info != null ? info.b() : false;
      // A null result yields null members, and the error is passed on either way.
      this.callback.handle(info != null ? info.a() : null, error);
   }
}
