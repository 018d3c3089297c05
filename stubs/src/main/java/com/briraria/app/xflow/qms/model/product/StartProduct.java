package com.briraria.app.xflow.qms.model.product;

/**
 * Stand-in for the platform's product a procedure is started from.
 */
public class StartProduct {
    private String id;
    private String eclipseProduct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEclipseProduct() {
        return eclipseProduct;
    }

    public void setEclipseProduct(String eclipseProduct) {
        this.eclipseProduct = eclipseProduct;
    }
}
