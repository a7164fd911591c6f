package app.util;

public class VerticalAlignConstraint extends HelperReference
{
    /**
     * 0.5 is the default; at this value apply leaves each widget's own bias untouched.
     */
    private float verticalBias = 0.5f;
    
    public VerticalAlignConstraint(LayoutState container)
    {
        super(container, LayoutState.HelperType.ALIGN_VERTICALLY);
    }

    @Override
    public void apply()
    {
        for (Object key : references)
        {
            ConstraintReference constraintWidget = state.constraints(key);
            // Vertical constraints are cleared first so earlier anchors do not combine with the
            // new ones.
            constraintWidget.clearVertical();
            // top anchor: explicit top-to-top, else top-to-bottom, else the parent
            if (topToTop == null)
            {
                if (topToBottom == null)
                {
                    constraintWidget.topToTop(LayoutState.PARENT);
                }
                else
                {
                    constraintWidget.topToBottom(topToBottom);
                }
            } else {
                constraintWidget.topToTop(topToTop);
            }

            // Bottom anchor: an explicit bottom-to-top wins, else bottom-to-bottom, else the
            // parent.
            if (bottomToTop != null)
            {
                constraintWidget.bottomToTop(bottomToTop);
            }
            else
            {
                Object obj = bottomToBottom;
                if (obj == null)
                {
                    obj = LayoutState.PARENT;
                }
                constraintWidget.bottomToBottom(obj);
            }

            // Exact float comparison, so only a value set away from 0.5 is written.
            if (verticalBias != 0.5f)
            {
                constraintWidget.verticalBias(verticalBias);
            }
        }
    }
}
