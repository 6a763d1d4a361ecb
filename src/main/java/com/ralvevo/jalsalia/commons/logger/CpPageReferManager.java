/*
 * Keeps the last recorded page so each new page gets that page's id as its referrer. It then
 * queues a snapshot of the new page in a shared bounded queue before storing it as the previous
 * page.
 */
package com.ralvevo.jalsalia.commons.logger;

public class CpPageReferManager {
    private static CpPage preCpPage = new CpPage("");

    public static CpPage getPreCpPage() {
        return preCpPage;
    }

    public static void resetPreCpPage() {
        preCpPage.page_id = "";
    }

    public static void setPreCpPage(CpPage cpPage) {
        if (cpPage == null) {
            return;
        }
        cpPage.setRefer_page_id(preCpPage.page_id);

        CpPageTransportModel cpPageTransportModel = new CpPageTransportModel();
        cpPageTransportModel.copyFromV2(cpPage);
        cpPageTransportQuee.enqueue(cpPageTransportModel);

        // This runs after the referrer was read above, so the snapshot points to the old page and
        // not to itself.
        preCpPage.page_id = cpPage.page_id;
        preCpPage.page = cpPage.page;
    }

    public static CpPageTransportQuee cpPageTransportQuee = new CpPageTransportQuee();
}
