package app.util;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.sdk.friend.view.SideIndexView;

/**
 * Holds the member list, its side index and the root layout of one view tree.
 */
public final class MemberListBinding implements LayoutBinding {
   @NeverNull
   public final ConstraintLayout rootLayout;
   @NeverNull
   public final RecyclerView memberList;
   @NeverNull
   public final SideIndexView sideIndex;

   public MemberListBinding(@NeverNull ConstraintLayout rootView, @NeverNull RecyclerView memberList, @NeverNull SideIndexView sideIndex) {
      this.rootLayout = rootView;
      this.memberList = memberList;
      this.sideIndex = sideIndex;
   }

   @Override
   @NeverNull
   public View getRoot() {
      // The root is the ConstraintLayout passed in as rootView.
      return this.rootLayout;
   }
}
