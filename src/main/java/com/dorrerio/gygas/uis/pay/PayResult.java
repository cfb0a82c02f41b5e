/*
 * Immutable result of one status query: the server entity, one of the PAY_* status strings, and a
 * message to show the user.
 */
package com.dorrerio.gygas.uis.pay;

import com.dorrerio.gygas.entities.QueryOrderStatusEntity;

public class PayResult {

    public PayResult(QueryOrderStatusEntity entity, String status, String message) {
        this.entity = entity;
        this.status = status;
        this.message = message;
    }

    private final QueryOrderStatusEntity entity;
    private final String status;
    private final String message;

    public QueryOrderStatusEntity getEntity() {
        return entity;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
