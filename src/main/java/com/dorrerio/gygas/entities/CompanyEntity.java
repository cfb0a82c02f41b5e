/*
 * Mutable holder for a company's profile and its products, nested in three levels: CompanyEntity,
 * then ProductsEntity holding one page of products as a list, then ContentEntity for each product.
 * Getters return the stored references, so changing a returned list changes the entity.
 */
package com.dorrerio.gygas.entities;

import java.util.List;

/**
 * Description:公司
 */
public class CompanyEntity {

    private String companyName;//公司名称
    private String companyDesc;//公司介绍
    private String mobile;//电话
    private String address;//地址
    private long objectId;
    /**
     * Null until set; callers walking getProducts().getContent() have to check both levels for
     * null.
     */
    private ProductsEntity products;//产品

    public CompanyEntity() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyDesc() {
        return companyDesc;
    }

    public void setCompanyDesc(String companyDesc) {
        this.companyDesc = companyDesc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public ProductsEntity getProducts() {
        return products;
    }

    public void setProducts(ProductsEntity products) {
        this.products = products;
    }

    /**
     * Wraps the product list in its own level, so the list sits one step below the company.
     */
    public static class ProductsEntity {

        private List<ContentEntity> content;//产品列表(分页内容)

        public ProductsEntity() {
        }

        public List<ContentEntity> getContent() {
            return content;
        }

        public void setContent(List<ContentEntity> content) {
            this.content = content;
        }

        /**
         * One product; being a static nested class, it needs no enclosing instance and can be
         * created on its own.
         */
        public static class ContentEntity {

            private String coverUrl;//产品封面
            private String productName;//产品名称
            /**
             * Kept as text, so no rounding or number formatting happens here.
             */
            private String price;//价格
            /**
             * Stored as the raw string; nothing here parses it.
             */
            private String productDesc;//产品描述(富文本)
            /**
             * Each level has its own objectId, 0 until set.
             */
            private long objectId;

            public ContentEntity() {
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getProductDesc() {
                return productDesc;
            }

            public void setProductDesc(String productDesc) {
                this.productDesc = productDesc;
            }

            public long getObjectId() {
                return objectId;
            }

            public void setObjectId(long objectId) {
                this.objectId = objectId;
            }

        }
    }
}
