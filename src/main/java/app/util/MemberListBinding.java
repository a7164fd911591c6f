/*
 * Holds the three views of a member list screen: the root ConstraintLayout, the list, and a side
 * index beside it.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.sdk.friend.view.SideIndexView;

public final class MemberListBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootLayout;
   @NonNull
   public final RecyclerView memberList;
   @NonNull
   public final SideIndexView sideIndex;

   public MemberListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView memberList, @NonNull SideIndexView sideIndex) {
      this.rootLayout = rootView;
      this.memberList = memberList;
      this.sideIndex = sideIndex;
   }

   /**
    * Returns the layout passed as rootView, so the whole screen hangs from it.
    */
   @Override
   @NonNull
   public View getRoot() {
      return this.rootLayout;
   }
}
