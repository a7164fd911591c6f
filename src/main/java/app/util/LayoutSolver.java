/*
 * Splits the children of a ConstraintWidgetContainer into independent runs, kept as WidgetGroups
 * in one shared list, and, when the container wraps its content, fixes its width or height from
 * the largest run. solveContainer returns early unless every child passes its checks, then
 * collects seeds: guidelines, barriers, owners of the container's anchor dependents, and widgets
 * with no target on an axis. It calls connectAnchor for each seed, all horizontal seeds before all
 * vertical ones. connectAnchor writes the run id into the widget's horizontalGroup or
 * verticalGroup and walks its anchors through findDependents, merging runs when a widget already
 * belongs to another. Runs of widgets with tied opposite dimensions are merged before the wrap
 * sizes are measured.
 */
package app.util;

import androidx.constraintlayout.core.Metrics;
import androidx.constraintlayout.core.widgets.Barrier;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Flow;
import androidx.constraintlayout.core.widgets.Guideline;
import androidx.constraintlayout.core.widgets.HelperWidget;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure;
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup;

import java.util.ArrayList;

public class LayoutSolver {

    private final static boolean debugLayout = false;
    private static final boolean debugChains = false;

    /**
     * @param widget       The widget to connect
     * @param orientation  0 for horizontal, 1 for vertical
     * @param runGroups    List of dependency sets
     * @param currentGroup The set of dependencies under construction
     * @return the run the widget belongs to
     */
    public static WidgetGroup connectAnchor(ConstraintWidget widget, int orientation, ArrayList<WidgetGroup> runGroups, WidgetGroup currentGroup) {
        // A group id of -1 means the widget has no run yet on this axis; any other value names the
        // run it joined earlier.
        int id = orientation == 0 ? widget.horizontalGroup : widget.verticalGroup;
        // This branch also runs when currentGroup is null and the widget already has a run: the
        // loop then just adopts that run, with nothing to merge. If no run in the list carries the
        // id, currentGroup is left as it was.
        if (id != -1 && (currentGroup == null || id != currentGroup.getId())) {
            // the widget already belongs to another run: merge the current run into it
            for (int j = 0; j < runGroups.size(); j++) {
                WidgetGroup group = runGroups.get(j);
                if (group.getId() == id) {
                    if (currentGroup != null) {
                        currentGroup.moveTo(orientation, group);
                        runGroups.remove(currentGroup);
                    }
                    currentGroup = group;
                    break;
                }
            }
        } else if (id != -1) {
            // Reached only when the widget's run is the current run, so the widget is already
            // placed and its anchors are not walked again.
            return currentGroup;
        }

        // With no run yet, a helper first tries the run id reported by findGroupInDependents for
        // this orientation, looked up in runGroups; if that finds nothing, a new run is made.
        // Either way the run is then appended to runGroups.
        if (currentGroup == null) {
            int barrierId = -1;
            if (widget instanceof HelperWidget) {
                HelperWidget barrier = (HelperWidget) widget;
                barrierId = barrier.findGroupInDependents(orientation);
                if (barrierId != -1) {
                    for (int j = 0; j < runGroups.size(); j++) {
                        WidgetGroup group = runGroups.get(j);
                        if (group.getId() == barrierId) {
                            currentGroup = group;
                            break;
                        }
                    }
                }
            }
            if (currentGroup == null) {
                currentGroup = new WidgetGroup(orientation);
            }
            runGroups.add(currentGroup);
        }

        // Anchors are walked only when add returns true; otherwise the run is returned as is.
        if (currentGroup.add(widget)) {
            // A guideline also gathers the dependents of its own anchor, searched with the
            // orientation opposite to the guideline's: orientation 0 searches with 1, and 1 with
            // 0.
            if (widget instanceof Guideline) {
                Guideline helper = (Guideline) widget;
                helper.getAnchor().findDependents(helper.getOrientation() == 0 ? 1 : 0, runGroups, currentGroup);
            }
            int currentGroupId = currentGroup.getId();
            ConstraintAnchor fromA;
            // The run id is written onto the widget before its anchors are walked, so a later call
            // that passes this same run stops at the early return above. Horizontal walks left,
            // right, then center; vertical walks top, baseline, bottom, then center.
            if (orientation == 0) {
                widget.horizontalGroup = currentGroupId;
                widget.mLeft.findDependents(orientation, runGroups, currentGroup);
                fromA = widget.mRight;
            } else {
                widget.verticalGroup = currentGroupId;
                widget.mTop.findDependents(orientation, runGroups, currentGroup);
                widget.mBaseline.findDependents(orientation, runGroups, currentGroup);
                fromA = widget.mBottom;
            }
            fromA.findDependents(orientation, runGroups, currentGroup);
            widget.mCenter.findDependents(orientation, runGroups, currentGroup);
        }
        return currentGroup;
    }

    /**
     * Linear search returning the first run whose id matches, or null when none does, including an
     * id of -1 that no run carries. Example: runs with ids 3, 5 and 7 and id 5 give the second
     * run.
     */
    static private WidgetGroup findRunById(ArrayList<WidgetGroup> runs, int id) {
        WidgetGroup closesRun = null;
        int len = runs.size();
        for (int i = 0; i < len; i++) {
            WidgetGroup run = runs.get(i);
            if (id == run.getId()) {
                closesRun = run;
                break;
            }
        }
        return closesRun;
    }

    /**
     * Groups the children of the container into independent horizontal and vertical runs.
     * If the container wraps its content, its size is taken from the largest run.
     *
     * @return true if a wrap-content dimension of the container was fixed
     */
    public static boolean solveContainer(ConstraintWidgetContainer container, BasicMeasure.Measurer request) {

        // Any child whose dimensions are not determined, or any Flow child, makes the
        // method return false before anything is grouped or counted.
        ArrayList<ConstraintWidget> items = container.getChildren();
        int itemsCount = items.size();

        // every child needs its dimension determined to be solvable
        for (int i = 0; i < itemsCount; i++) {
            ConstraintWidget child = items.get(i);
            // isDimensionDetermined ORs the two axes, so a child is rejected only when neither
            // axis is determined, for example MATCH_PARENT on both axes inside a parent that wraps
            // on both.
            if (isDimensionDetermined(container.getHorizontalDimensionBehaviour(), container.getVerticalDimensionBehaviour(), child.getHorizontalDimensionBehaviour(), child.getVerticalDimensionBehaviour()) == false) {
                return false;
            }
            if (child instanceof Flow) {
                return false;
            }
        }
        // Counted once per call that gets past the checks; a container without metrics skips the
        // count.
        Metrics counters = container.mMetrics;
        if (counters != null) {
            counters.grouping++;
        }

        // Each list stays null until its first entry, so null means no widget of that kind was
        // found.
        ArrayList<ConstraintWidget> noHGroupWidget = null;
        ArrayList<HelperWidget> hBarriers = null;
        ArrayList<Guideline> hHelpers = null;
        ArrayList<Guideline> vHelpers = null;
        ArrayList<HelperWidget> vBarriers = null;
        ArrayList<ConstraintWidget> noVGroupWidget = null;

        // find the widgets used as horizontal / vertical run seeds
        for (int i = 0; i < itemsCount; i++) {
            ConstraintWidget child = items.get(i);
            if (isDimensionDetermined(container.getHorizontalDimensionBehaviour(), container.getVerticalDimensionBehaviour(), child.getHorizontalDimensionBehaviour(), child.getVerticalDimensionBehaviour()) == false) {
                ConstraintWidgetContainer.measure(0, child, request, container.mMeasure, BasicMeasure.Measure.SELF_DIMENSIONS);
            }

            if (child instanceof Guideline) {
                Guideline helper = (Guideline) child;
                // A guideline of orientation 0 goes into vHelpers and one of orientation 1 into
                // hHelpers; each list is later connected with the axis its name says, 1 for
                // vHelpers and 0 for hHelpers.
                if (helper.getOrientation() == 0) {
                    if (vHelpers == null) {
                        vHelpers = new ArrayList<>();
                    }
                    vHelpers.add(helper);
                }

                if (helper.getOrientation() == 1) {
                    if (hHelpers == null) {
                        hHelpers = new ArrayList<>();
                    }
                    hHelpers.add(helper);
                }
            }

            if (child instanceof HelperWidget) {
                // A Barrier joins only the list for its own orientation, 0 to hBarriers and 1 to
                // vBarriers, while any other helper widget joins both lists.
                if (child instanceof Barrier) {
                    Barrier guideline = (Barrier) child;
                    if (guideline.getOrientation() == 0) {
                        if (hBarriers == null) {
                            hBarriers = new ArrayList<>();
                        }
                        hBarriers.add(guideline);
                    }
                    if (guideline.getOrientation() == 1) {
                        if (vBarriers == null) {
                            vBarriers = new ArrayList<>();
                        }
                        vBarriers.add(guideline);
                    }
                } else {
                    HelperWidget barrier = (HelperWidget) child;
                    if (hBarriers == null) {
                        hBarriers = new ArrayList<>();
                    }
                    hBarriers.add(barrier);
                    if (vBarriers == null) {
                        vBarriers = new ArrayList<>();
                    }
                    vBarriers.add(barrier);
                }
            }

            // A widget with neither left nor right target does not hang off the parent's left or
            // right anchor, so it is seeded here to make sure it gets a horizontal run; guidelines
            // and barriers are left out because they are seeded as helpers or barriers.
            if (child.mLeft.mTarget == null && child.mRight.mTarget == null && child instanceof Guideline == false && child instanceof Barrier == false) {
                if (noHGroupWidget == null) {
                    noHGroupWidget = new ArrayList<>();
                }
                noHGroupWidget.add(child);
            }

            // Vertically a widget counts as unattached only when top, bottom and baseline all lack
            // a target.
            if (child.mTop.mTarget == null && child.mBottom.mTarget == null && child.mBaseline.mTarget == null && child instanceof Guideline == false && child instanceof Barrier == false) {
                if (noVGroupWidget == null) {
                    noVGroupWidget = new ArrayList<>();
                }
                noVGroupWidget.add(child);
            }
        }
        // connect the horizontal helpers first
        ArrayList<WidgetGroup> runGroups = new ArrayList<>();

        // Every seed is connected with a null current run, so it either rejoins the run it already
        // has or starts its own; currentGroup only carries the returned run to the barrier steps
        // below.
        WidgetGroup currentGroup = null;
        if (hHelpers != null) {
            int helpersLen = hHelpers.size();
            for (int i = 0; i < helpersLen; i++) {
                Guideline helper = hHelpers.get(i);
                currentGroup = connectAnchor(helper, 0, runGroups, null);
            }
        }

        if (hBarriers != null) {
            int bLen = hBarriers.size();
            for (int i = 0; i < bLen; i++) {
                HelperWidget barrier = hBarriers.get(i);
                currentGroup = connectAnchor(barrier, 0, runGroups, null);
                // The barrier's dependents are added to the barrier's run on this axis before
                // cleanup is given the whole run list.
                barrier.addDependents(runGroups, 0, currentGroup);
                currentGroup.cleanup(runGroups);
            }
        }
        // add the runs attached to the left / right / center anchors of the parent
        ConstraintAnchor anchor = container.getAnchor(ConstraintAnchor.Type.LEFT);
        // Each parent anchor's dependents are null-checked before the loop, and every attached
        // widget is connected through its owner as a horizontal seed.
        if (anchor.getDependents() != null) {
            for (ConstraintAnchor dependent : anchor.getDependents()) {
                currentGroup = connectAnchor(dependent.mOwner, 0, runGroups, null);
            }
        }

        ConstraintAnchor rightAnchor = container.getAnchor(ConstraintAnchor.Type.RIGHT);
        if (rightAnchor.getDependents() != null) {
            for (ConstraintAnchor dependent : rightAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.mOwner, 0, runGroups, null);
            }
        }

        // The CENTER anchor is walked in both passes, first here with orientation 0 and again
        // below with orientation 1.
        ConstraintAnchor centerAnchor = container.getAnchor(ConstraintAnchor.Type.CENTER);
        if (centerAnchor.getDependents() != null) {
            for (ConstraintAnchor dependent : centerAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.mOwner, 0, runGroups, null);
            }
        }

        // Unattached widgets are connected last; one already placed through another seed rejoins
        // its existing run instead of starting a new one.
        if (noHGroupWidget != null) {
            int widgetLen = noHGroupWidget.size();

            for (int i = 0; i < widgetLen; i++) {
                ConstraintWidget child = noHGroupWidget.get(i);
                currentGroup = connectAnchor(child, 0, runGroups, null);
            }
        }

        // connect the vertical helpers first
        if (vHelpers != null) {
            int helpersLength = vHelpers.size();
            for (int i = 0; i < helpersLength; i++) {
                Guideline helper = vHelpers.get(i);
                currentGroup = connectAnchor(helper, 1, runGroups, null);
            }
        }

        if (vBarriers != null) {
            int bLen = vBarriers.size();

            for (int i = 0; i < bLen; i++) {
                HelperWidget barrier = vBarriers.get(i);
                currentGroup = connectAnchor(barrier, 1, runGroups, null);
                barrier.addDependents(runGroups, 1, currentGroup);
                currentGroup.cleanup(runGroups);
            }
        }

        // add the runs attached to the top / baseline / bottom / center anchors of the parent
        ConstraintAnchor topAnchor = container.getAnchor(ConstraintAnchor.Type.TOP);
        if (topAnchor.getDependents() != null) {
            for (ConstraintAnchor dependent : topAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.mOwner, 1, runGroups, null);
            }
        }

        ConstraintAnchor vBaseAnchor = container.getAnchor(ConstraintAnchor.Type.BASELINE);
        if (vBaseAnchor.getDependents() != null) {
            for (ConstraintAnchor dependent : vBaseAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.mOwner, 1, runGroups, null);
            }
        }

        ConstraintAnchor bottomAnchor = container.getAnchor(ConstraintAnchor.Type.BOTTOM);
        if (bottomAnchor.getDependents() != null) {
            for (ConstraintAnchor dependent : bottomAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.mOwner, 1, runGroups, null);
            }
        }

        ConstraintAnchor centerVAnchor = container.getAnchor(ConstraintAnchor.Type.CENTER);
        if (centerVAnchor.getDependents() != null) {
            for (ConstraintAnchor dependent : centerVAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.mOwner, 1, runGroups, null);
            }
        }

        if (noVGroupWidget != null) {
            int noVGroupWidgetLen = noVGroupWidget.size();
            for (int i = 0; i < noVGroupWidgetLen; i++) {
                ConstraintWidget widget = noVGroupWidget.get(i);
                currentGroup = connectAnchor(widget, 1, runGroups, null);
            }
        }

        // merge the horizontal and vertical runs of widgets whose dimensions are tied
        for (int i = 0; i < itemsCount; i++) {
            ConstraintWidget widget = items.get(i);

            // Only widgets that report oppositeDimensionsTied merge runs, and only when both their
            // horizontal and vertical ids match a run still in the list.
            if (widget.oppositeDimensionsTied()) {
                WidgetGroup start = findRunById(runGroups, widget.horizontalGroup);
                WidgetGroup end = findRunById(runGroups, widget.verticalGroup);
                if (start != null && end != null) {
                    // The horizontal run is folded into the vertical one, which takes orientation
                    // 2 and so is measured in both wrap loops below, since each loop skips only
                    // the other axis's orientation.
                    start.moveTo(0, end);
                    end.setOrientation(2);
                    runGroups.remove(start);
                }
            }
        }

        // With zero or one run the method returns false and leaves the container's size behaviour
        // unchanged, even when it wraps content.
        int groupLen = runGroups.size();
        if (groupLen <= 1) {
            return false;
        }

        WidgetGroup w = null;
        WidgetGroup h = null;

        // For a wrapping width, every run not of orientation 1 is first marked non-authoritative
        // and measured with measureWrap on axis 0; only a strictly larger value replaces the
        // current best, so ties keep the earlier run. Example: runs measuring 120, 300 and 300
        // give width 300 from the second run. If every run measures 0, w stays null and the width
        // keeps wrapping.
        if (container.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            int dim = 0;
            for (WidgetGroup run : runGroups) {
                if (run.getOrientation() == 1) {
                    continue;
                }
                run.setAuthoritative(false);
                int dimB = run.measureWrap(container.getSystem(), 0);
                if (dimB > dim) {
                    dim = dimB;
                    w = run;
                }
            }
            if (w != null) {
                // The container switches to FIXED before its width is set, and only the winning
                // run is marked authoritative.
                container.setHorizontalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                container.setWidth(dim);
                w.setAuthoritative(true);
            }
        }
        // Same choice on axis 1, skipping runs of orientation 0, so a run of orientation 2 can win
        // on both axes.
        if (container.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            int dim = 0;
            for (WidgetGroup run : runGroups) {
                if (run.getOrientation() == 0) {
                    continue;
                }
                run.setAuthoritative(false);
                int dimB = run.measureWrap(container.getSystem(), 1);
                if (dimB > dim) {
                    dim = dimB;
                    h = run;
                }
            }
            if (h != null) {
                container.setVerticalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                container.setHeight(dim);
                h.setAuthoritative(true);
            }
        }
        // True when at least one wrapping dimension was fixed; measured but losing runs stay
        // non-authoritative either way.
        if (w != null || h != null) {
            return true;
        }

        return false;
    }

    /**
     * An axis counts as determined when it is FIXED, WRAP_CONTENT, or MATCH_PARENT inside a parent
     * that does not wrap on that axis; && binds tighter than ||, so the parent test applies only
     * to MATCH_PARENT. The result is true if either axis is determined, e.g. horizontal
     * MATCH_PARENT in a wrapping parent with vertical FIXED still gives true.
     */
    public static boolean isDimensionDetermined(ConstraintWidget.DimensionBehaviour parentHorizontalBehavior, ConstraintWidget.DimensionBehaviour parentVerticalBehavior, ConstraintWidget.DimensionBehaviour horizontalBehavior, ConstraintWidget.DimensionBehaviour verticalBehavior) {
        boolean hDetermined = horizontalBehavior == ConstraintWidget.DimensionBehaviour.FIXED || horizontalBehavior == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT || horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_PARENT && parentHorizontalBehavior != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        boolean vDetermined = verticalBehavior == ConstraintWidget.DimensionBehaviour.FIXED || verticalBehavior == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_PARENT && parentVerticalBehavior != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        return hDetermined || vDetermined;
    }
}
