/*
 * A node of a field control graph: a field key with the value, enable, visible and must states the
 * walk decides (null leaves a state as it is). Nodes are equal by field key.
 */
package kd.swc.hcss.business.model.income;

import java.util.Objects;

public class IncomeBillControlDTO {

    private final String fieldKey;
    private Object value;
    private Boolean enable;
    private Boolean visible;
    private Boolean must;

    public IncomeBillControlDTO(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getMust() {
        return must;
    }

    public void setMust(Boolean must) {
        this.must = must;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IncomeBillControlDTO && fieldKey.equals(((IncomeBillControlDTO) o).fieldKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldKey);
    }
}
