package com.sap.it.op.mpl;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MplGraphPart {

    private final MessageProcessingLogPart part;
    private final String id;
    /**
     * Insertion order keeps branches in the order they were first seen.
     */
    private final LinkedHashMap<String, MplGraphBranch> childBranches;

    /**
     * Create MplGraphPart for a real {@link MessageProcessingLogPart}.
     */
    public MplGraphPart(MessageProcessingLogPart part) {
        this.part = part;
        this.id = part.getId();
        this.childBranches = new LinkedHashMap<String, MplGraphBranch>();
    }

    /**
     * Create MplGraphPart for a virtual {@link MessageProcessingLogPart}. It has no detail information.
     */
    public MplGraphPart(String id) {
        // Virtual parts have no detail part, so getPart returns null.
        this.part = null;
        this.id = id;
        this.childBranches = new LinkedHashMap<String, MplGraphBranch>();
    }

    public MessageProcessingLogPart getPart() {
        return this.part;
    }

    public String getId() {
        return this.id;
    }

    public HashMap<String, MplGraphBranch> getChildBranches() {
        return this.childBranches;
    }

    /**
     * Counts all parts in the child branches below this part, recursively. If not called from "root" the returned
     * count may differ from {@link TypedMessageProcessingLogKeys#TK_CHILD_COUNT} because it counts only from this part.
     */
    public int countChildren() {
        return countChildren(this);
    }

    /**
     * Each part in each branch counts once, plus its descendants; the starting part is not
     * counted.
     */
    private int countChildren(MplGraphPart parentPart) {
        int count = 0;
        for (String branchId : parentPart.getChildBranches().keySet()) {
            for (MplGraphPart childPart : parentPart.getChildBranches().get(branchId)) {
                count++;
                if (!childPart.getChildBranches().isEmpty()) {
                    count += countChildren(childPart);
                }
            }
        }
        return count;
    }

    @Override
    public int hashCode() {
        // Hashes the whole subtree, so changing child branches changes the hash while the part is
        // in a hash set.
        return Hash.hash(this.id, this.part, this.childBranches);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        MplGraphPart other = (MplGraphPart) obj;
        return Equals.equals(this.id, other.id)
                && Equals.equals(this.part, other.part)
                && Equals.equals(this.childBranches, other.childBranches);
    }

    @Override
    public String toString() {
        return "GraphMplPart [part=" + this.part + ", id=" + this.id + ", childBranches=" + this.childBranches.toString() + "]";
    }

}
