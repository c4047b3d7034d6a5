package com.dalnonia.eabacus.teachermodule.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rows of a submitted answer sheet ("abacusTestData"), one InvoiceData per question: id and
 * number = quesNum, name = quesAns, address = submittedAns.
 */
public class Invoices {
    private final InvoiceData[] invoices;

    public Invoices(JSONArray rows) {
        invoices = new InvoiceData[rows.length()];
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            InvoiceData data = new InvoiceData();
            if (row != null) {
                data.id = row.optString("quesNum");
                data.invoiceNumber = data.id;
                data.customerName = row.optString("quesAns");
                data.customerAddress = row.optString("submittedAns");
            }
            invoices[i] = data;
        }
    }

    public InvoiceData[] getInvoices() {
        return invoices;
    }
}
