/*
 * Declares an empty class with no fields, methods or Parcelable support.
 */
package com.dorrerio.gygas.entities;

public class RechargeGarbageEntity {
}
