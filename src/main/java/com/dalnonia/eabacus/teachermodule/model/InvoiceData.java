/*
 * Groups invoice values in public fields with no methods, so callers read and assign them
 * directly; the amounts use BigDecimal.
 */
package com.dalnonia.eabacus.teachermodule.model;

import java.math.BigDecimal;
import java.util.Date;

public class InvoiceData {
    public String id;
    public String invoiceNumber;
    public Date invoiceDate;
    public String customerName;
    public String customerAddress;
    public BigDecimal invoiceAmount;
    public BigDecimal amountDue;
}
