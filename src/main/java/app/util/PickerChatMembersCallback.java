/*
 * Adapts a picker result callback so the owner's version-4 flag is updated before the wrapped
 * callback runs.
 */
package app.util;

import com.kakao.sdk.friend.network.model.PickerChatMemberInfo;
import com.kakao.sdk.friend.network.model.PickerChatMembers;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PickerChatMembersCallback extends AsyncCallback {
   public final ChatPickerHost owner;
   public final Function2<PickerChatMembers, Throwable, Unit> callback;

   public PickerChatMembersCallback(ChatPickerHost owner, Function2<? super PickerChatMembers, ? super Throwable, Unit> callback) {
      super(false);
      this.owner = owner;
      // Unchecked cast that narrows the wildcard types; invoke only ever receives
      // PickerChatMembers and Throwable.
      this.callback = (Function2<PickerChatMembers, Throwable, Unit>)callback;
   }

   @Override
   public void onComplete(Object result, Throwable error) {
      PickerChatMemberInfo info = (PickerChatMemberInfo)result;
      // A null result clears the flag and passes null along with the error.
      this.owner.sharePickerAPIVersion4 = info != null ? info.b() : false;
      this.callback.invoke(info != null ? info.a() : null, error);
   }
}
