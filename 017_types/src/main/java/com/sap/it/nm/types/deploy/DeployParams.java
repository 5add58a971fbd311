/*
 * Parameter object for a deploy command: the tenant id from BaseCommandParams, a fixed node type,
 * the artifacts to deploy, and blocking and virus-scan flags, mapped to XML by JAXB. equals,
 * hashCode and the string builder all cover the same four own fields on top of the base class's.
 */
package com.sap.it.nm.types.deploy;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.nm.types.BaseCommandParams;
import com.sap.it.nm.types.NodeType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DeployParams extends BaseCommandParams {

  @XmlAttribute()
  private final NodeType nodeType;
  private boolean blocking = false;
  private List<Artifact> artifacts = new ArrayList<Artifact>();
  @XmlAttribute()
  private boolean skipVirusScan = false;

  /**
   * Used by JAXB; unlike the public constructor, it leaves artifacts null rather than an empty
   * list.
   */
  private DeployParams() {
    super(null);
    this.artifacts = null;
    this.nodeType = null;
  }

  public DeployParams(final String tenantId, NodeType nodeType) {
    super(tenantId);
    this.nodeType = nodeType;
  }

  @Override
  public boolean equals(Object obj) {
    // Base fields are compared before the instanceof check; the cast below runs only after both
    // pass.
    if (!super.equals(obj)) {
      return false;
    }
    if (!(obj instanceof DeployParams)) {
      return false;
    }

    DeployParams other = (DeployParams) obj;
    return Equals.equals(artifacts, other.artifacts) && Equals.equals(nodeType, other.nodeType) && Equals.equals(blocking, other.blocking) &&
      Equals.equals(skipVirusScan, other.skipVirusScan);
  }

  @XmlElement()
  public List<Artifact> getArtifacts() {
    return artifacts;
  }

  public void setArtifacts(List<Artifact> artifacts) {
    this.artifacts = artifacts;
  }

  public NodeType getNodeType() {
    return nodeType;
  }

  @Override
  public int hashCode() {
    return Hash.extendHash(super.hashCode(), new Object[] {artifacts, nodeType, blocking, skipVirusScan});
  }

  @XmlAttribute()
  public boolean isBlocking() {
    return blocking;
  }

  public void setBlocking(boolean blocking) {
    this.blocking = blocking;
  }

  @Override
  public String toString() {
    return getToStringBuilder("DeployParams")
      .append(" }")
      .toString();
  }

  /**
   * Extends the base builder with this class's fields in a fixed order. toString closes it with "
   * }", so subclasses can append more fields before closing.
   */
  @Override
  public StringBuilder getToStringBuilder(String clazzName) {
    StringBuilder sb = super.getToStringBuilder(clazzName);
    sb.append(", nodeType=").append(nodeType);
    sb.append(", blocking=").append(blocking);
    sb.append(", skipVirusScan=").append(skipVirusScan);
    sb.append(", artifacts=").append(artifacts);
    return sb;
  }

  /**
   * Not a bean getter name, so the flag reaches XML only through the field annotation.
   */
  public boolean skipVirusScan() {
    return skipVirusScan;
  }

  public void setSkipVirusScan(boolean skipVirusScan) {
    this.skipVirusScan = skipVirusScan;
  }
}
