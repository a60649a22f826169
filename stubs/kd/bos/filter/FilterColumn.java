/* Stand-in of the host platform: a column of the list filter panel. */
package kd.bos.filter;

public class FilterColumn {

    private final String fieldName;
    private String defaultValue;

    public FilterColumn(String fieldName, String defaultValue) {
        this.fieldName = fieldName;
        this.defaultValue = defaultValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
