package app.util;

import java.util.ArrayList;

/**
 * Splits a container's children into independent horizontal and vertical runs. A wrap-content
 * container can then take its size from the largest run.
 */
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
    public static LayoutRun connectAnchor(LayoutWidget widget, int orientation, ArrayList<LayoutRun> runGroups, LayoutRun currentGroup) {
        // The run id for this orientation; -1 means the widget has not been placed in a run yet.
        int id = orientation == 0 ? widget.horizontalRunId : widget.verticalRunId;
        // If the widget already sits in another run, the current run is folded into that run and
        // that run becomes current. If no run in the list has that id, the current run is kept.
        if (id != -1 && (currentGroup == null || id != currentGroup.id)) {
            // the widget already belongs to another run: merge the current run into it
            for (int j = 0; j < runGroups.size(); j++) {
                LayoutRun group = runGroups.get(j);
                if (group.getId() == id) {
                    if (currentGroup != null) {
                        // Members are moved before the current run is removed from the list, so
                        // none of its widgets drop out of every run.
                        currentGroup.moveTo(orientation, group);
                        runGroups.remove(currentGroup);
                    }
                    currentGroup = group;
                    break;
                }
            }
        } else if (id != -1) {
            // The widget is already in the current run, so there is nothing to add or walk.
            return currentGroup;
        }

        // With no run yet, a barrier may join the run one of its dependents already belongs to;
        // otherwise a new run is started.
        if (currentGroup == null) {
            int barrierId = -1;
            if (widget instanceof LayoutBarrier) {
                LayoutBarrier barrier = (LayoutBarrier) widget;
                barrierId = barrier.findGroupInDependents(orientation);
                if (barrierId != -1) {
                    for (int j = 0; j < runGroups.size(); j++) {
                        LayoutRun group = runGroups.get(j);
                        if (group.getId() == barrierId) {
                            currentGroup = group;
                            break;
                        }
                    }
                }
            }
            if (currentGroup == null) {
                currentGroup = new LayoutRun(orientation);
            }
            runGroups.add(currentGroup);
        }

        // The id is recorded and the anchors are walked only when add returns true; otherwise the
        // run is returned unchanged.
        if (currentGroup.add(widget)) {
            if (widget instanceof LayoutHelperWidget) {
                LayoutHelperWidget helper = (LayoutHelperWidget) widget;
                // A helper's own anchor is walked in the orientation opposite its helper
                // orientation: 0 walks 1, and 1 walks 0.
                helper.getHelperAnchor().findDependents(helper.getHelperOrientation() == 0 ? 1 : 0, runGroups, currentGroup);
            }
            int currentGroupId = currentGroup.getId();
            LayoutAnchor fromA;
            if (orientation == 0) {
                // The id is stored before any anchor is walked, so a walk that comes back to this
                // widget takes the early return above.
                widget.horizontalRunId = currentGroupId;
                widget.leftAnchor.findDependents(orientation, runGroups, currentGroup);
                fromA = widget.rightAnchor;
            } else {
                widget.verticalRunId = currentGroupId;
                widget.topAnchor.findDependents(orientation, runGroups, currentGroup);
                // Only the vertical pass follows the baseline anchor.
                widget.baselineAnchor.findDependents(orientation, runGroups, currentGroup);
                fromA = widget.bottomAnchor;
            }
            // The far side (right or bottom) and the center anchor are walked in both
            // orientations.
            fromA.findDependents(orientation, runGroups, currentGroup);
            widget.centerAnchor.findDependents(orientation, runGroups, currentGroup);
        }
        return currentGroup;
    }

    /**
     * Linear scan that returns the first run with a matching id, or null if there is none.
     */
    static private LayoutRun findRunById(ArrayList<LayoutRun> runs, int id) {
        LayoutRun closesRun = null;
        int len = runs.size();
        for (int i = 0; i < len; i++) {
            LayoutRun run = runs.get(i);
            if (id == run.id) {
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
    public static boolean solveContainer(LayoutContainer container, LayoutMeasure.MeasureRequest request) {

        // Any child whose dimensions are not determined, or any LayoutSpacer child, makes the
        // method return false before anything is grouped or counted.
        ArrayList<LayoutWidget> items = container.getChildren();
        int itemsCount = items.size();

        // every child needs its dimension determined to be solvable
        for (int i = 0; i < itemsCount; i++) {
            LayoutWidget child = items.get(i);
            if (isDimensionDetermined(container.getHorizontalDimensionBehaviour(), container.getVerticalDimensionBehaviour(), child.getHorizontalDimensionBehaviour(), child.getVerticalDimensionBehaviour()) == false) {
                return false;
            }
            if (child instanceof LayoutSpacer) {
                return false;
            }
        }
        // Counters are optional and only count passes that got past the checks above.
        LayoutCounters counters = container.counters;
        if (counters != null) {
            counters.groupingPasses++;
        }

        // These lists are created lazily and stay null when nothing matches.
        ArrayList<LayoutWidget> noHGroupWidget = null;
        ArrayList<LayoutBarrier> hBarriers = null;
        ArrayList<LayoutHelperWidget> hHelpers = null;
        ArrayList<LayoutHelperWidget> vHelpers = null;
        ArrayList<LayoutBarrier> vBarriers = null;
        ArrayList<LayoutWidget> noVGroupWidget = null;

        // find the widgets used as horizontal / vertical run seeds
        for (int i = 0; i < itemsCount; i++) {
            LayoutWidget child = items.get(i);
            if (isDimensionDetermined(container.getHorizontalDimensionBehaviour(), container.getVerticalDimensionBehaviour(), child.getHorizontalDimensionBehaviour(), child.getVerticalDimensionBehaviour()) == false) {
                LayoutContainer.measureChild(0, child, request, container.measurer, LayoutMeasure.MeasureMode.SELF_DIMENSIONS);
            }

            if (child instanceof LayoutHelperWidget) {
                LayoutHelperWidget helper = (LayoutHelperWidget) child;
                // Helpers with orientation 0 are gathered for the vertical pass, and helpers with
                // orientation 1 for the horizontal pass.
                if (helper.getHelperOrientation() == 0) {
                    if (vHelpers == null) {
                        vHelpers = new ArrayList<>();
                    }
                    vHelpers.add(helper);
                }

                if (helper.getHelperOrientation() == 1) {
                    if (hHelpers == null) {
                        hHelpers = new ArrayList<>();
                    }
                    hHelpers.add(helper);
                }
            }

            if (child instanceof LayoutBarrier) {
                // A guideline joins only the list for its own orientation. Any other barrier joins
                // both lists.
                if (child instanceof LayoutGuideline) {
                    LayoutGuideline guideline = (LayoutGuideline) child;
                    if (guideline.getGuidelineOrientation() == 0) {
                        if (hBarriers == null) {
                            hBarriers = new ArrayList<>();
                        }
                        hBarriers.add(guideline);
                    }
                    if (guideline.getGuidelineOrientation() == 1) {
                        if (vBarriers == null) {
                            vBarriers = new ArrayList<>();
                        }
                        vBarriers.add(guideline);
                    }
                } else {
                    LayoutBarrier barrier = (LayoutBarrier) child;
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

            // Widgets with no horizontal target are kept aside and seeded last, so every child
            // ends up in some horizontal run.
            if (child.leftAnchor.target == null && child.rightAnchor.target == null && child instanceof LayoutHelperWidget == false && child instanceof LayoutGuideline == false) {
                if (noHGroupWidget == null) {
                    noHGroupWidget = new ArrayList<>();
                }
                noHGroupWidget.add(child);
            }

            // Vertically, a widget counts as unconnected only if its top, bottom and baseline
            // targets are all null.
            if (child.topAnchor.target == null && child.bottomAnchor.target == null && child.baselineAnchor.target == null && child instanceof LayoutHelperWidget == false && child instanceof LayoutGuideline == false) {
                if (noVGroupWidget == null) {
                    noVGroupWidget = new ArrayList<>();
                }
                noVGroupWidget.add(child);
            }
        }
        // connect the horizontal helpers first
        ArrayList<LayoutRun> runGroups = new ArrayList<>();

        // Seeding order is helpers, then barriers, then widgets attached to the parent, then
        // unconnected widgets. Each call passes null, so every seed starts from no current run.
        LayoutRun currentGroup = null;
        if (hHelpers != null) {
            int helpersLen = hHelpers.size();
            for (int i = 0; i < helpersLen; i++) {
                LayoutHelperWidget helper = hHelpers.get(i);
                currentGroup = connectAnchor(helper, 0, runGroups, null);
            }
        }

        if (hBarriers != null) {
            int bLen = hBarriers.size();
            for (int i = 0; i < bLen; i++) {
                LayoutBarrier barrier = hBarriers.get(i);
                currentGroup = connectAnchor(barrier, 0, runGroups, null);
                // A barrier's dependents are added to its run before that run cleans up the run
                // list.
                barrier.addDependents(runGroups, 0, currentGroup);
                currentGroup.cleanup(runGroups);
            }
        }
        // add the runs attached to the left / right / center anchors of the parent
        LayoutAnchor anchor = container.getAnchor(LayoutAnchor.Type.LEFT);
        if (anchor.getDependents() != null) {
            for (LayoutAnchor dependent : anchor.getDependents()) {
                currentGroup = connectAnchor(dependent.owner, 0, runGroups, null);
            }
        }

        LayoutAnchor rightAnchor = container.getAnchor(LayoutAnchor.Type.RIGHT);
        if (rightAnchor.getDependents() != null) {
            for (LayoutAnchor dependent : rightAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.owner, 0, runGroups, null);
            }
        }

        LayoutAnchor centerAnchor = container.getAnchor(LayoutAnchor.Type.CENTER);
        if (centerAnchor.getDependents() != null) {
            for (LayoutAnchor dependent : centerAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.owner, 0, runGroups, null);
            }
        }

        if (noHGroupWidget != null) {
            int widgetLen = noHGroupWidget.size();

            for (int i = 0; i < widgetLen; i++) {
                LayoutWidget child = noHGroupWidget.get(i);
                currentGroup = connectAnchor(child, 0, runGroups, null);
            }
        }

        // connect the vertical helpers first
        if (vHelpers != null) {
            int helpersLength = vHelpers.size();
            for (int i = 0; i < helpersLength; i++) {
                LayoutHelperWidget helper = vHelpers.get(i);
                currentGroup = connectAnchor(helper, 1, runGroups, null);
            }
        }

        if (vBarriers != null) {
            int bLen = vBarriers.size();

            for (int i = 0; i < bLen; i++) {
                LayoutBarrier barrier = vBarriers.get(i);
                currentGroup = connectAnchor(barrier, 1, runGroups, null);
                barrier.addDependents(runGroups, 1, currentGroup);
                currentGroup.cleanup(runGroups);
            }
        }

        // add the runs attached to the top / baseline / bottom / center anchors of the parent
        LayoutAnchor topAnchor = container.getAnchor(LayoutAnchor.Type.TOP);
        if (topAnchor.getDependents() != null) {
            for (LayoutAnchor dependent : topAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.owner, 1, runGroups, null);
            }
        }

        LayoutAnchor vBaseAnchor = container.getAnchor(LayoutAnchor.Type.BASELINE);
        if (vBaseAnchor.getDependents() != null) {
            for (LayoutAnchor dependent : vBaseAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.owner, 1, runGroups, null);
            }
        }

        LayoutAnchor bottomAnchor = container.getAnchor(LayoutAnchor.Type.BOTTOM);
        if (bottomAnchor.getDependents() != null) {
            for (LayoutAnchor dependent : bottomAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.owner, 1, runGroups, null);
            }
        }

        // The center anchor seeds both passes; here it seeds the vertical one.
        LayoutAnchor centerVAnchor = container.getAnchor(LayoutAnchor.Type.CENTER);
        if (centerVAnchor.getDependents() != null) {
            for (LayoutAnchor dependent : centerVAnchor.getDependents()) {
                currentGroup = connectAnchor(dependent.owner, 1, runGroups, null);
            }
        }

        if (noVGroupWidget != null) {
            int noVGroupWidgetLen = noVGroupWidget.size();
            for (int i = 0; i < noVGroupWidgetLen; i++) {
                LayoutWidget widget = noVGroupWidget.get(i);
                currentGroup = connectAnchor(widget, 1, runGroups, null);
            }
        }

        // merge the horizontal and vertical runs of widgets whose dimensions are tied
        for (int i = 0; i < itemsCount; i++) {
            LayoutWidget widget = items.get(i);

            if (widget.hasTiedDimensions()) {
                LayoutRun start = findRunById(runGroups, widget.horizontalRunId);
                LayoutRun end = findRunById(runGroups, widget.verticalRunId);
                if (start != null && end != null) {
                    start.moveTo(0, end);
                    end.setOrientation(2);
                    runGroups.remove(start);
                }
            }
        }

        // With zero or one run there are no independent runs to compare, so the size is left as it
        // is.
        int groupLen = runGroups.size();
        if (groupLen <= 1) {
            return false;
        }

        LayoutRun w = null;
        LayoutRun h = null;

        // Orientation 0 and 2 runs are measured; vertical-only runs are skipped. The strict
        // comparison keeps the first of equal runs: measurements of 120, 300 and 300 give width
        // 300 with the second run authoritative.
        if (container.getHorizontalDimensionBehaviour() == LayoutWidget.DimensionBehaviour.WRAP_CONTENT) {
            int dim = 0;
            for (LayoutRun run : runGroups) {
                if (run.getOrientation() == 1) {
                    continue;
                }
                run.setAuthoritative(false);
                int dimB = run.measureWrap(container.getLinearSystem(), 0);
                if (dimB > dim) {
                    dim = dimB;
                    w = run;
                }
            }
            // If every run measures 0, w stays null and the width behaviour stays wrap-content.
            if (w != null) {
                container.setHorizontalDimensionBehaviour(LayoutWidget.DimensionBehaviour.FIXED);
                container.setWidth(dim);
                w.setAuthoritative(true);
            }
        }
        // Same as the width pass, but orientation 1 and 2 runs are measured into the height.
        if (container.getVerticalDimensionBehaviour() == LayoutWidget.DimensionBehaviour.WRAP_CONTENT) {
            int dim = 0;
            for (LayoutRun run : runGroups) {
                if (run.getOrientation() == 0) {
                    continue;
                }
                run.setAuthoritative(false);
                int dimB = run.measureWrap(container.getLinearSystem(), 1);
                if (dimB > dim) {
                    dim = dimB;
                    h = run;
                }
            }
            if (h != null) {
                container.setVerticalDimensionBehaviour(LayoutWidget.DimensionBehaviour.FIXED);
                container.setHeight(dim);
                h.setAuthoritative(true);
            }
        }
        // True if either dimension was fixed.
        if (w != null || h != null) {
            return true;
        }

        return false;
    }

    /**
     * An axis is determined when it is FIXED, WRAP_CONTENT, or MATCH_PARENT under a parent that is
     * not wrap-content. The result is true if either axis is determined.
     */
    public static boolean isDimensionDetermined(LayoutWidget.DimensionBehaviour parentHorizontalBehavior, LayoutWidget.DimensionBehaviour parentVerticalBehavior, LayoutWidget.DimensionBehaviour horizontalBehavior, LayoutWidget.DimensionBehaviour verticalBehavior) {
        boolean hDetermined = horizontalBehavior == LayoutWidget.DimensionBehaviour.FIXED || horizontalBehavior == LayoutWidget.DimensionBehaviour.WRAP_CONTENT || horizontalBehavior == LayoutWidget.DimensionBehaviour.MATCH_PARENT && parentHorizontalBehavior != LayoutWidget.DimensionBehaviour.WRAP_CONTENT;
        boolean vDetermined = verticalBehavior == LayoutWidget.DimensionBehaviour.FIXED || verticalBehavior == LayoutWidget.DimensionBehaviour.WRAP_CONTENT || verticalBehavior == LayoutWidget.DimensionBehaviour.MATCH_PARENT && parentVerticalBehavior != LayoutWidget.DimensionBehaviour.WRAP_CONTENT;
        return hDetermined || vDetermined;
    }
}
