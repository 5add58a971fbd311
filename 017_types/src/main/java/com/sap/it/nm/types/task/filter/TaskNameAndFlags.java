/*
 * Pairs a task name with a set of task flags and exposes the name through the Named contract; the
 * flags are copied into an enum set owned by the instance.
 */
package com.sap.it.nm.types.task.filter;

import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.task.TaskFlag;

import java.util.EnumSet;
import java.util.Set;

public class TaskNameAndFlags implements Named
{
   private final String        name;
   private final EnumSet<TaskFlag> flags = EnumSet.noneOf(TaskFlag.class);

   public TaskNameAndFlags(final String name, final Set<TaskFlag> flags) {
      this.name = name;
      // A null flag set leaves the flags empty rather than failing.
      if (flags != null) this.flags.addAll(flags);
   }

   /**
    * Gets the task name.
    * @return the name of the task.
    */
   @Override
   public String getName() { return name; }

   /**
    * Returns the internal set itself, so callers that change it change this object.
    */
   public EnumSet<TaskFlag> getFlags() { return flags; }

   @Override
   public String toString() {
      return "TaskNameAndFlags{" +
             "name='" + name + '\'' +
             ", flags=" + flags +
             '}';
   }
}
