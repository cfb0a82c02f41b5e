package com.dorrerio.gygas.entities;

/**
 * Declares no fields, so instances carry no data of their own.
 */
public class CompanyDetailEntity {
}
