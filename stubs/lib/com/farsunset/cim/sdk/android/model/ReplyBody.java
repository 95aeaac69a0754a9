package com.farsunset.cim.sdk.android.model;

/** Stand-in for the CIM SDK's ReplyBody: no fields are read here. */
public class ReplyBody {
}
