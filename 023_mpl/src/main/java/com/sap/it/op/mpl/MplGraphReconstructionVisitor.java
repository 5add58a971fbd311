package com.sap.it.op.mpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Reconstructs a graph of MPL parts below the given root part. Visited parts are added to the branch of their branch
 * parent part. If the branch parent part has not been visited yet, a virtual part is created for it and attached to
 * the root part under the branch id of the visited part. From there the actual structure can be accessed by branch
 * ids or child part ids.
 */
public class MplGraphReconstructionVisitor {

    /**
     * Not referenced here; branches are keyed by the branch id of the visited part.
     */
    public static final String RECONSTRUCTED_BRANCH_ID = "ReconstructedBranch";

    private final MplGraphPart mplGraph;
    /**
     * Holds every visited part and every virtual parent by id; the root is put first so its direct
     * branches attach to it.
     */
    private final Map<String, MplGraphPart> branchParentPartIdMap = new HashMap<String, MplGraphPart>();

    /**
     * Creates a new instance whose graph starts at the given root part
     */
    public MplGraphReconstructionVisitor(MessageProcessingLogPart rootPart) {
        this.mplGraph = new MplGraphPart(rootPart);
        this.branchParentPartIdMap.put(rootPart.getId(), this.mplGraph);
    }

    /**
     * Returns the graph tree below the root part with all child branches
     */
    public MplGraphPart getMplGraph() {
        return this.mplGraph;
    }

    public void visitPart(MessageProcessingLogPart mplPart) {
        MplGraphPart extendedPart = new MplGraphPart(mplPart);

        // check whether already visited
        String branchParentPartId = mplPart.getBranchParentPartId();
        String branchId = mplPart.getBranchId();

        MplGraphPart branchParentPart = this.branchParentPartIdMap.get(branchParentPartId);
        // An unknown parent becomes a virtual part hung under the root, using this part's branch
        // id; a second unknown parent with the same branch id joins the existing root entry.
        if (branchParentPart == null) {
            // Part 'mplPart' has a branch parent part that is not visited yet, so we add it to the 'mpl graph's children
            // map'
            branchParentPart = new MplGraphPart(branchParentPartId);
            // We add the branch parent part's id to the map of all visited branch parent parts
            this.branchParentPartIdMap.put(branchParentPartId, branchParentPart);

            // We add the virtual parent part with the id mplPart.getBranchParentPartId() to the root's branch with
            // the id of the part's branch, creating that branch if it does not exist yet
            MplGraphBranch branch = this.mplGraph.getChildBranches().get(branchId);
            if (branch == null) {
                branch = new MplGraphBranch();
                this.mplGraph.getChildBranches().put(branchId, branch);
            }
            branch.add(branchParentPart);
        }

        // check whether the specific branch of the parent part is already known
        MplGraphBranch branch = branchParentPart.getChildBranches().get(branchId);
        if (branch == null) {
            // The branch of 'mplPart' is not yet contained in the children of its branch parent part.
            // We have to add the current child branch for this branch parent part
            branch = new MplGraphBranch();
            branchParentPart.getChildBranches().put(branchId, branch);
        }

        // normal case, we just add the current part with its children to the list of its branch parent part
        branch.add(extendedPart);

        // Finally we update the map of all visited parts
        this.branchParentPartIdMap.put(mplPart.getId(), extendedPart);
    }

}
