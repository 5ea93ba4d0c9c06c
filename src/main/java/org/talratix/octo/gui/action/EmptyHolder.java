package org.talratix.octo.gui.action;

/**
 * Holder type that carries no views.
 */
class EmptyHolder {

}
