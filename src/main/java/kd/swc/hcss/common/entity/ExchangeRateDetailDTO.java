/* One exchange rate used to convert a revenue field's salary value: from and to currency, date and rate. */
package kd.swc.hcss.common.entity;

import java.math.BigDecimal;

public class ExchangeRateDetailDTO {

    private String fromCurrency;
    private String toCurrency;
    private String rateDate;
    private BigDecimal rate;

    public ExchangeRateDetailDTO(String fromCurrency, String toCurrency, String rateDate, BigDecimal rate) {
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
        this.rateDate = rateDate;
        this.rate = rate;
    }

    public String getFromCurrency() {
        return fromCurrency;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    public String getRateDate() {
        return rateDate;
    }

    public BigDecimal getRate() {
        return rate;
    }
}
