/*
 * The kinds of view handle a plug-in asks for: the field handle, the form handle and the entry-row
 * handle.
 */
package kd.swc.hcss.common.enums;

public enum HandleTypeEnum {
    FIELDS_HANDLE, FORM_HANDLE, ENTRY_HANDLE
}
