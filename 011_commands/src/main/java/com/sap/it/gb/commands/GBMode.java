/*
 * Lists the three generation modes a ContentParam can carry.
 */
package com.sap.it.gb.commands;

public enum GBMode {
      NORMAL,
      TEST,
      REGENERATION;
}
