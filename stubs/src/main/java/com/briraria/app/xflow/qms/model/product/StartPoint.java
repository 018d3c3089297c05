package com.briraria.app.xflow.qms.model.product;

/**
 * Stand-in for the platform's start point: the menu contribution that starts a procedure from a
 * product's module.
 */
public class StartPoint {
    private String id;
    private String productId;
    private String bundleId;
    private byte[] content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
