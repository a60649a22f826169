/*
 * Drives a mobile list of proof bills. It shows only bills created by the current user with
 * datasource 1, and switches to an empty-state panel when the user has none. preOpenForm swaps in
 * the hsbp_emptymoblist form, and setFilter narrows the rows. beforeBindData asks the service
 * whether the user has created any bill, and the answer decides which of billlistap and emptyflex
 * is visible.
 */
package kd.swc.hcss.formplugin.web.income.mobile;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.formplugin.web.AbstractHcssMobListPlugin;

/**
 * @Description 薪资证明单移动端列表
 **/
public final class IncomeProofBillMobileList extends AbstractHcssMobListPlugin implements IncomeProofCommon {
    /**
     * bos服务
     **/
    private IncomeProofBillService incomeProofBillService;
    
    /**
     * 物理构造函数
     **/
    public IncomeProofBillMobileList() {
        this.incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);
    }
    
    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {
        super.preOpenForm(event);
        // The form id is replaced before the form opens, so the hsbp_emptymoblist layout is the
        // one shown.
        event.getFormShowParameter().setFormId("hsbp_emptymoblist");
    }
    
    public void setFilter(SetFilterEvent e) {
        // 自定义显示的数据
        // The two filters are added separately, and a row must match both the creator and the
        // datasource.
        e.addCustomQFilter(new QFilter("creator", "=", RequestContext.get().getCurrUserId()));
        e.addCustomQFilter(new QFilter("datasource", "=", "1"));
    }
    
    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        
        // 隐藏flexpanelap容器
        this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE).setVisible(this.getView(), Collections.singletonList("flexpanelap"), Boolean.FALSE);
        
        // 判断当前用户是否存在证明单
        boolean exist = this.incomeProofBillService.isExistIncomeProofBillByFilter(
                new QFilter("creator", "=", RequestContext.get().getCurrUserId()).and(new QFilter("datasource", "=", "1")),
                getCheckRightAppId("33EUPRZ1Q202"));
        // The empty panel's metadata is updated first; the setVisible calls below then decide
        // whether it is actually shown.
        showControl();
        // Exactly one of the list and the empty panel is visible: the list when bills exist, the
        // empty panel otherwise.
        this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE).setVisible(this.getView(), Collections.singletonList("billlistap"), exist);
        this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE).setVisible(this.getView(), Collections.singletonList("emptyflex"), !exist);
    }
    
    /**
     * 更新空数据面板的元数据为可见
     */
    private void showControl() {
        Map<String, Object> map = new HashMap<>(16);
        map.put("vi", Boolean.TRUE);
        this.getView().updateControlMetadata("emptyflex", map);
    }
}
