package cn.by.bypaylib.bymgr;

/**
 * Stand-in for the pay SDK (billing): one order.
 */
public class BYPayInfo {
    private String byextra;
    private String bygoodcpOrder;
    private String bygooddes;
    private String bygoodprices;
    private String byuserID;

    public void setByextra(String byextra) {
        this.byextra = byextra;
    }

    public void setBygoodcpOrder(String bygoodcpOrder) {
        this.bygoodcpOrder = bygoodcpOrder;
    }

    public void setBygooddes(String bygooddes) {
        this.bygooddes = bygooddes;
    }

    public void setBygoodprices(String bygoodprices) {
        this.bygoodprices = bygoodprices;
    }

    public void setByuserID(String byuserID) {
        this.byuserID = byuserID;
    }

    @Override
    public String toString() {
        return "{extra=" + byextra + ", cpOrder=" + bygoodcpOrder + ", des=" + bygooddes + ", prices=" + bygoodprices
                + ", userID=" + byuserID + "}";
    }
}
