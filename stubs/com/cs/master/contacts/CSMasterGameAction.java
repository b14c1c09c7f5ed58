// Master SDK stand-in: game actions that role data is submitted at.
package com.cs.master.contacts;

public enum CSMasterGameAction { CREATE_ROLE, ENTER_SERVER, UPGRADE }
