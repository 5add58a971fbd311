/*
 * Implements the part's typed accessors by storing each attribute under a key from
 * TypedMessageProcessingLogKeys through the part's key-based get and put, so the key map is the
 * single state they share. Branch id setters are protected, so only subclasses can assign branch
 * data.
 */
package com.sap.it.op.mpl;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class MessageProcessingLogPartDefaultImpl implements MessageProcessingLogPart {

    @Override
    public void setStartTime(final Date time) {
        put(TypedMessageProcessingLogKeys.TK_START, time);
    }

    @Override
    public Date getStartTime() {
        return get(TypedMessageProcessingLogKeys.TK_START);
    }

    @Override
    public void setStopTime(final Date time) {
        put(TypedMessageProcessingLogKeys.TK_STOP, time);
    }

    @Override
    public Date getStopTime() {
        return get(TypedMessageProcessingLogKeys.TK_STOP);
    }

    @Override
    public void setName(final String name) {
        put(TypedMessageProcessingLogKeys.TK_NAME, name);
    }

    @Override
    public String getName() {
        return get(TypedMessageProcessingLogKeys.TK_NAME);
    }

    @Override
    public void setStatus(final String status) {
        put(TypedMessageProcessingLogKeys.TK_STATUS, status);
    }

    @Override
    public List<MessageProcessingLogPart> getChildren() {
        final List<MessageProcessingLogPart> children = get(TypedMessageProcessingLogKeys.TK_CHILDREN);
        if (children != null) {
            return Collections.unmodifiableList(get(TypedMessageProcessingLogKeys.TK_CHILDREN));
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public String getBranchId() {
        return get(TypedMessageProcessingLogKeys.TK_BRANCH_ID);
    }

    protected void setBranchId(final String branchId) {
        put(TypedMessageProcessingLogKeys.TK_BRANCH_ID, branchId);
    }

    @Override
    public String getBranchParentPartId() {
        return get(TypedMessageProcessingLogKeys.TK_BRANCH_PARENT_PART_ID);
    }

    protected void setBranchParentPartId(final String branchParentPartId) {
        put(TypedMessageProcessingLogKeys.TK_BRANCH_PARENT_PART_ID, branchParentPartId);
    }

    @Override
    public boolean isOlderThan(final MessageProcessingLogPart messageProcessingLogPart) {
        boolean result = false;
        if (getStopTime() == null) {
            result = true;
        } else if (messageProcessingLogPart.getStopTime() == null) {
            result = false;
        } else {
            result = getStopTime().before(messageProcessingLogPart.getStopTime());
        }
        return result;
    }

}
