/*
 * Shared string constants: relative service paths, session login details, HTTP method names and
 * value data type tags.
 */
package com.quavedex.mosip.qamill.utility;

/**
 * Every member is a public static final String, so callers read them straight off the class
 * without creating an instance.
 */
public class qamillglobals {

    /*Services Relative Paths*/
    public static final String QAMILL_SESSIONURL = "qtld/api/session/v1";
    /**
     * Each path has no leading slash and ends in a version segment, so joining one to a base
     * address needs a slash between them.
     */
    public static final String QAMILL_TESTCASECOLLECTIONURL = "qtld/api/testcasecollection/v1";
    public static final String QAMILL_SOURCEDDATACOLLECTION_FROMEXCELURL = "qtld/api/sourceddatacollection/fromExcel/v1";
    public static final String QAMILL_TESTCASEGENERATORURL = "qtld/api/testcasegenerator/generate/v1";
    public static final String QAMILL_SERVICEENDPOINTURL = "qtld/api/qamillserviceendpoint/v1";
    public static final String QAMILL_ERRORRESPONSEURL = "qtld/api/errorresponse/v1";
    public static final String QAMILL_SERVICEURL = "qtld/api/qamillservice/v1";
    public static final String QAMILL_SERVICEPACKAGEURL = "qtld/api/servicepackage/v1";

    /*Session Details*/
    public static final String QAMILL_SESSION_USERNAME = "session-user";
    public static final String QAMILL_SESSION_PASSWORD = "<SESSION_PASSWORD>";

    /*Request Methods*/
    public static final String REQUESTMETHOD_GET = "GET";
    /**
     * These match the uppercase method tokens HTTP uses.
     */
    public static final String REQUESTMETHOD_POST = "POST";
    public static final String REQUESTMETHOD_PUT = "PUT";
    public static final String REQUESTMETHOD_PATCH = "PATCH";
    public static final String REQUESTMETHOD_DELETE = "DELETE";

    /*Globals*/
    public static final String VALUEDATATYPE_INTEGER = "VALUEDATATYPE.INTEGER";
    public static final String VALUEDATATYPE_STRING = "VALUEDATATYPE.STRING";
    public static final String VALUEDATATYPE_JSON = "VALUEDATATYPE.JSON";
    public static final String VALUEDATATYPE_JSONARRAY = "VALUEDATATYPE.JSONARRAY";
}
