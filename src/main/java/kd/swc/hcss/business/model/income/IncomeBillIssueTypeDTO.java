/* One issue-type label of the mobile form: its key, whether it shows and its style. */
package kd.swc.hcss.business.model.income;

import java.util.Map;

public class IncomeBillIssueTypeDTO {

    private final String issueType;
    private final Boolean show;
    private final Map<String, Object> css;

    public IncomeBillIssueTypeDTO(String issueType, Boolean show, Map<String, Object> css) {
        this.issueType = issueType;
        this.show = show;
        this.css = css;
    }

    public String getIssueType() {
        return issueType;
    }

    public Boolean getShow() {
        return show;
    }

    public Map<String, Object> getCss() {
        return css;
    }
}
