/*
 * Applies vertical constraints to every widget referenced by this helper, replacing any vertical
 * constraints each widget already had.
 */
package app.util;

import androidx.constraintlayout.core.state.ConstraintReference;
import androidx.constraintlayout.core.state.HelperReference;
import androidx.constraintlayout.core.state.State;

public class VerticalAlignConstraint extends HelperReference
{
    /**
     * A bias of 0.5 is never written to the references; only other values are applied.
     */
    private float verticalBias = 0.5f;
    
    public VerticalAlignConstraint(State container)
    {
        super(container, State.Helper.ALIGN_VERTICALLY);
    }

    @Override
    public void apply()
    {
        // mReferences and the anchor fields come from HelperReference, and each key is resolved to
        // its ConstraintReference through mState.
        for (Object key : mReferences)
        {
            ConstraintReference constraintWidget = mState.constraints(key);
            // Clearing first drops earlier vertical anchors, so the anchors set below are the only
            // vertical constraints.
            constraintWidget.clearVertical();
            // top anchor: explicit top-to-top, else top-to-bottom, else the parent
            if (mTopToTop == null)
            {
                if (mTopToBottom == null)
                {
                    constraintWidget.topToTop(State.PARENT);
                }
                else
                {
                    constraintWidget.topToBottom(mTopToBottom);
                }
            } else {
                constraintWidget.topToTop(mTopToTop);
            }

            // The bottom mirrors the top: bottom-to-top wins over bottom-to-bottom, and with
            // neither set the widget is anchored to the parent's bottom.
            if (mBottomToTop != null)
            {
                constraintWidget.bottomToTop(mBottomToTop);
            }
            else
            {
                Object obj = mBottomToBottom;
                if (obj == null)
                {
                    obj = State.PARENT;
                }
                constraintWidget.bottomToBottom(obj);
            }

            if (verticalBias != 0.5f)
            {
                constraintWidget.verticalBias(verticalBias);
            }
        }
    }
}
