/*
 * Drives a remote test-management server over REST and turns one of its test case collections into
 * files on disk. fetchTestCases logs in, loads the server's API list and the named collection, and
 * maps each test entry's execution order to its name. It then writes request.json, response.json
 * and stitching.json for each test entry, plus a TestCaseExecutionSequence.csv that marks which
 * test cases feed values to others. The two maps built first are kept in fields because
 * parseTestCaseRequestData reads them back through getters, so they must be set before any
 * parsing. The create methods separately push a workbook, a service, a service request method and
 * an error response to the server, each after its own login.
 */
package com.quavedex.mosip.qamill.qamillwrapper;

import com.quavedex.mosip.qamill.utility.FileClient;
import com.quavedex.mosip.qamill.utility.RestClient;
import com.quavedex.mosip.qamill.utility.RestClientInput;
import com.quavedex.mosip.qamill.utility.RestClientOutput;
import com.quavedex.mosip.qamill.utility.qamillglobals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Holds the settings taken from the properties map and the two lookup maps built during
 * fetchTestCases, which the parsing methods read back as shared per-run state.
 */
public class TestCaseCollectionParser {
	
	/*
	 * TestCaseCollection Path, Name, Base Url for API, username and password
	 * Session id for REST API token
	 * Map of API id to URL and order number to testcase name
	 */
	private String testCaseCollectionsPath;
	private String testCaseCollectionsName;
	/**
	 * Keyed by the API id from the server's endpoint list; each inner map has the keys "url" and
	 * "requestMethod", filled by prepareApiIdToUrlMap.
	 */
	Map<Integer, Map<String, String>> apiIdToUrlMap;
	/**
	 * Assigned by fetchTestCases after login; getSessionId does not read this field but sends a
	 * new login request on each call.
	 */
	String sessionId;
	String qamillBaseUrl;
	String qamillUserName;
	String qamillPassword;
	/**
	 * Only entries whose type code is ENDPOINTTYPE.TEST appear here, so a dynamic reference to a
	 * configuration entry's order resolves to null.
	 */
	Map<Integer, String> executionOrderToTestCaseNameMap;
	/**
	 * Path of the workbook that createTestCases uploads as a multipart file.
	 */
	String testCaseExcelFilePath;
	
	/**
	 * Copies three properties; a missing key leaves its field null, and fetchTestCases reports a
	 * null or empty collection path or name as code -1.
	 */
	public TestCaseCollectionParser(Map<String, String> mosipTestFrameworkProperties)
	{
		System.out.println("Entering TestCaseCollectionParser::TestCaseCollectionParser");
		testCaseCollectionsPath = mosipTestFrameworkProperties.get("TestCaseCollectionsPath");
		testCaseCollectionsName = mosipTestFrameworkProperties.get("TestCaseCollectionsName");
		testCaseExcelFilePath = mosipTestFrameworkProperties.get("TestCaseExcelFilePath");
		// The server address and login values are set here rather than read from the properties;
		// the setters can replace them before any request is made.
		qamillBaseUrl = "http://qamill-server.example/igx-devint-28/";
		qamillUserName = "qamill-user";
		qamillPassword = "PASSWORD_PLACEHOLDER";
		System.out.println("Leaving TestCaseCollectionParser::TestCaseCollectionParser");
	}

	public String getTestCaseCollectionsPath() {
		return testCaseCollectionsPath;
	}

	public void setTestCaseCollectionsPath(String testCaseCollectionsPath) {
		this.testCaseCollectionsPath = testCaseCollectionsPath;
	}

	public String getTestCaseCollectionsName() {
		return testCaseCollectionsName;
	}

	public void setTestCaseCollectionsName(String testCaseCollectionsName) {
		this.testCaseCollectionsName = testCaseCollectionsName;
	}

	public Map<Integer, Map<String, String>> getApiIdToUrlMap() {
		return apiIdToUrlMap;
	}

	public void setApiIdToUrlMap(Map<Integer, Map<String, String>> apiIdToUrlMap) {
		this.apiIdToUrlMap = apiIdToUrlMap;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getQamillBaseUrl() {
		return qamillBaseUrl;
	}

	public void setQamillBaseUrl(String qamillBaseUrl) {
		this.qamillBaseUrl = qamillBaseUrl;
	}

	public String getQamillUserName() {
		return qamillUserName;
	}

	public void setQamillUserName(String qamillUserName) {
		this.qamillUserName = qamillUserName;
	}

	public String getQamillPassword() {
		return qamillPassword;
	}

	public void setQamillPassword(String qamillPassword) {
		this.qamillPassword = qamillPassword;
	}

	public Map<Integer, String> getExecutionOrderToTestCaseNameMap() {
		return executionOrderToTestCaseNameMap;
	}

	public void setExecutionOrderToTestCaseNameMap(Map<Integer, String> executionOrderToTestCaseNameMap) {
		this.executionOrderToTestCaseNameMap = executionOrderToTestCaseNameMap;
	}

	public String getTestCaseExcelFilePath() {
		return testCaseExcelFilePath;
	}

	public void setTestCaseExcelFilePath(String testCaseExcelFilePath) {
		this.testCaseExcelFilePath = testCaseExcelFilePath;
	}

	/**
	 * Runs the whole export and reports the outcome by code: -1 when the collection path or name
	 * is null or empty, -2 when login yields no session id, -3 when no collection matches the
	 * name, and 1 on success. Other failures, such as a parse error in the endpoint list,
	 * propagate as exceptions instead of codes.
	 */
	public Integer fetchTestCases() throws Exception {
		
		System.out.println("Entering TestCaseCollectionParser::fetchTestCases");
		if(null == this.getTestCaseCollectionsPath()
		|| true == this.getTestCaseCollectionsPath().isEmpty()		
		|| null == this.getTestCaseCollectionsName()
		|| true == this.getTestCaseCollectionsName().isEmpty()		)
		{
			System.out.println("TestCaseCollection Path or name is empty");
			return -1;
		}
				
		
		Integer result = 1;
		
		JSONObject testCaseCollection = null;
		Map<Integer, String> stitchingTestCasesExecutionOrderToNameMap = null;
				
		FileClient fileClient = new FileClient();
		
		// Delete existing test case collections folder 
		fileClient.purgeDirectory(this.getTestCaseCollectionsPath() + File.separator + this.getTestCaseCollectionsName());
		
		// The folder purge above runs before login, so a run that then ends with -2 or -3 has
		// already deleted the collection folder.
		String sessionId = this.getSessionId();
		if(null == sessionId
		|| true == sessionId.isEmpty()		)
		{
			System.out.println("getSessionId id null");
			return -2;
		}
				
		this.setSessionId(sessionId);
		// This map must be stored before parseTestCaseCollection, because parseTestCaseRequestData
		// looks up each endpoint's url and request method through the getter rather than taking it
		// as an argument.
		Map<Integer, Map<String, String>> apiIdToUrlMap = this.prepareApiIdToUrlMap();
		this.setApiIdToUrlMap(apiIdToUrlMap);
		
		// Get TestCaseCollection
		testCaseCollection = this.getTestCaseCollection();
		if(null == testCaseCollection)
		{
			System.out.println("getTestCaseCollection returned null");
			return -3;
		}
		
		// Prepare executionOrderToTestCaseNameMap
		Map<Integer, String> executionOrderToTestCaseNameMap = this.prepareExecutionOrderToTestCaseNameMap(testCaseCollection);
		// parseTestCaseRequestData resolves each dynamic reference's order through this stored
		// map, so it must be set before the parse below.
		this.setExecutionOrderToTestCaseNameMap(executionOrderToTestCaseNameMap);
		
		// Parse TestCaseCollection
		stitchingTestCasesExecutionOrderToNameMap = this.parseTestCaseCollection(testCaseCollection);
		
		// Pull values from executionOrderToTestCaseNameMap and Compare with 'all' tc keys in stitchingTestCaseExecutionOrderToNameMap
		// Prepare CSV and write it to file
		
		ArrayList<Integer> sortedKeys = new ArrayList<Integer>(executionOrderToTestCaseNameMap.keySet());
		// Sorting the keys puts the CSV rows in execution order, which HashMap key order alone
		// does not guarantee. For orders {3, 1, 2} the rows come out as order 1, then 2, then 3.
		Collections.sort(sortedKeys);
		String testCaseExecutionSequence = "TestCaseName, IsStitchingTestCase";
		
		for (Integer key : sortedKeys)
		{
			String testCaseName = null;
			String testCaseNameAndIsStitchingInfo = null;
			
			testCaseName = executionOrderToTestCaseNameMap.get(key);
			// A row is marked yes when its order is in the stitching map, meaning another test
			// case takes a dynamic value from its response. If test case 2 reads a token from test
			// case 1's response, order 1 is in the map, so row 1 ends in ",yes" and row 2 ends in
			// ",no" unless some other test refers to it.
			if(stitchingTestCasesExecutionOrderToNameMap.containsKey(key))
			{
				testCaseNameAndIsStitchingInfo = testCaseName + ",yes";
			}
			else
			{
				testCaseNameAndIsStitchingInfo = testCaseName + ",no";
			}
			// Rows are joined with the platform line separator, so the file uses CRLF on Windows
			// and LF elsewhere.
			testCaseExecutionSequence = testCaseExecutionSequence + System.lineSeparator() + testCaseNameAndIsStitchingInfo;
		}
		System.out.println("testCaseExecutionSequence: " + testCaseExecutionSequence);
		
		if(null != testCaseExecutionSequence
		&& false == testCaseExecutionSequence.isEmpty())
		{
			// The CSV lands inside the collection folder, next to the per-test-case subfolders
			// that parseTestCase creates.
			fileClient.writeToFile(this.getTestCaseCollectionsPath() + File.separator + this.getTestCaseCollectionsName() + File.separator + "TestCaseExecutionSequence.csv", testCaseExecutionSequence);
		}
		
		System.out.println("Leaving TestCaseCollectionParser::fetchTestCases");
		return result;
	}

	/**
	 * Queries the collection endpoint with a criteria parameter and returns the first element of
	 * the JSON array response. Returns null when there is no output, the body is empty or the
	 * array is empty; an unparsable body surfaces as ParseException.
	 */
	public JSONObject getTestCaseCollection() throws Exception
	{
		System.out.println("Entering TestCaseCollectionParser::getTestCaseCollection()");
		
		// Get Test Case collection by making a request
		
		JSONObject testCaseCollection = null;
		
		String testCaseCollectionName = this.getTestCaseCollectionsName();
		
		String testCaseCollectionJsonString = null;
		JSONParser parser = new JSONParser();
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		RestClient restClient = new RestClient();
		RestClientInput restClientInput = new RestClientInput();
		String testCaseCollectionUrl = this.getQamillBaseUrl() + qamillglobals.QAMILL_TESTCASECOLLECTIONURL;
		// The collection name goes inside single quotes, e.g. name='Smoke' for a collection named
		// Smoke.
		String criteria = "name='" + testCaseCollectionName + "'";
		params.put("criteria", criteria);
		headers.put("Content-Type", "application/json");
		// getSessionId here performs another login, separate from the one fetchTestCases made.
		headers.put("X-SESSIONID", this.getSessionId());
		restClientInput.setUrl(testCaseCollectionUrl);
		restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_GET);
		restClientInput.setParams(params);
		restClientInput.setHeaders(headers);
		
		RestClientOutput restClientOutput = restClient.makeRestCall(restClientInput);
		
		if(null != restClientOutput)
		{
			testCaseCollectionJsonString  = restClientOutput.getResponseBody();
			
			if(null != testCaseCollectionJsonString
			&& false == testCaseCollectionJsonString.isEmpty())
			{
				JSONArray testCaseCollections  = (JSONArray) parser.parse(testCaseCollectionJsonString);
				
				if(null != testCaseCollections
				&& false == testCaseCollections.isEmpty())
				{
					// Only the first match is used. An empty array leaves the result null, and a
					// top-level JSON object fails the cast above.
					testCaseCollection = (JSONObject) testCaseCollections.get(0);
				}
			}
		}
				
		System.out.println("Leaving TestCaseCollectionParser::getTestCaseCollection()");
		return testCaseCollection;
	}
	
	/**
	 * Logs in by POSTing the configured user name and password as X-USER and X-PASS headers.
	 * Returns the X-SESSIONID response header, or null when the REST call returns no output.
	 * Nothing here caches the id, so each call sends a new login request.
	 */
	public String getSessionId() throws Exception 
	{
		System.out.println("Entering TestCaseCollectionParser::getSessionId()");
		// Get the sessionId before hand
		String sessionId = null;
		RestClient restClient = new RestClient();
		RestClientInput restClientInput = new RestClientInput();
		String sessionUrl = this.getQamillBaseUrl() + qamillglobals.QAMILL_SESSIONURL;
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("X-USER", this.getQamillUserName());
		headers.put("X-PASS", this.getQamillPassword());
		
		restClientInput.setUrl(sessionUrl);
		restClientInput.setHeaders(headers);
		restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_POST);
		RestClientOutput restClientOutput = restClient.makeRestCall(restClientInput);
				
		if(null != restClientOutput)
		{
			sessionId = restClientOutput.getHeader("X-SESSIONID");
		}
		
		System.out.println("Leaving TestCaseCollectionParser::getSessionId()");
		return sessionId;
	}
	
	/**
	 * Fetches the server's endpoint list and maps each entry's numeric id to its endPointUrl and
	 * to the code of its linked requestMethod object. Returns null if the parsed body is null; a
	 * later entry with a duplicate id replaces the earlier one.
	 */
	public Map<Integer, Map<String, String>> prepareApiIdToUrlMap() throws Exception 
	{
		System.out.println("Entering TestCaseCollectionParser::prepareApiIdToUrlMap");
		Map<Integer, Map<String, String>> apiIdToUrlMap = null;
		
		String serviceEndPointUrl = null;
		Map<String, String> urlAndRequestMethodMap = null;
		String serviceEndPoints = null;
		JSONParser parser = new JSONParser();
		try
		{
			serviceEndPointUrl = this.getQamillBaseUrl() + qamillglobals.QAMILL_SERVICEENDPOINTURL;
			
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("X-SESSIONID", this.getSessionId());
			
			RestClient restClient = new RestClient();
			RestClientInput restClientInput = new RestClientInput();
			restClientInput.setUrl(serviceEndPointUrl);
			restClientInput.setHeaders(headers);
			restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_GET);
			
			RestClientOutput restClientOutput = restClient.makeRestCall(restClientInput);
			
			if(null != restClientOutput)
			{
				serviceEndPoints = restClientOutput.getResponseBody();
			}
			
			JSONArray apiList = null;
			Integer id = null;
			String url = null;
			String requestMethod = null;
			
			JSONObject api = null;
			
			apiList = (JSONArray) parser.parse(serviceEndPoints);
			
			if(null != apiList)
			{
				apiIdToUrlMap = new HashMap<Integer, Map<String, String>>();
				
				for (int i = 0; i < apiList.size(); i++) 
				{
					urlAndRequestMethodMap = new HashMap<String, String>();
					api = (JSONObject) apiList.get(i);
					// json-simple parses integers as Long, so the id is read through Number and
					// narrowed to int.
					id = ((Number) api.get("id")).intValue();
				 	url = (String) api.get("endPointUrl");
				 	// The request method arrives as a linked object and only its code string is
				 	// kept; a missing requestMethod object raises NullPointerException on the next
				 	// line.
				 	JSONObject requestMethodLinkedCode = (JSONObject)api.get("requestMethod");
				 	requestMethod = (String)requestMethodLinkedCode.get("code");
				 	urlAndRequestMethodMap.put("url", url);
				 	urlAndRequestMethodMap.put("requestMethod", requestMethod);
				 	System.out.println("API -- id:: " + id + ", url:: " + url + ", requestMethod:: " + requestMethod);
				 	apiIdToUrlMap.put(id, urlAndRequestMethodMap);
				}
			}
		}
		catch(ParseException e)
		{
			// The parse error is logged and rethrown, so fetchTestCases ends with this exception
			// instead of a result code.
			e.printStackTrace();
			throw e;
		}
		
		System.out.println("Leaving TestCaseCollectionParser::prepareApiIdToUrlMap");
		return apiIdToUrlMap;
	}
	
	/**
	 * Walks every entry of endPointWithDataList, letting parseTestCase write the files for test
	 * entries. It merges the orders of all test cases that other entries take values from.
	 * Configuration entries return null from parseTestCase and add nothing.
	 */
	public Map<Integer, String> parseTestCaseCollection(JSONObject testCaseCollection)
	{
		System.out.println("Entering TestCaseCollectionParser::parseTestCaseCollection");
		
		// Assumption: StitchingTestCase can be only on left hand side
		Map<Integer, String> stitchingTestCasesExecutionOrderToNameMap = new HashMap<Integer, String>();
				
		JSONArray testCases = (JSONArray)testCaseCollection.get("endPointWithDataList");
		for(int i = 0 ; i < testCases.size() ; i++)
		{
			JSONObject testCase = (JSONObject)testCases.get(i);
			Map<Integer, String> stitchingTestCasesExecOrderToNameMap = this.parseTestCase(testCase);
			if(null !=  stitchingTestCasesExecOrderToNameMap
			&& false == stitchingTestCasesExecOrderToNameMap.isEmpty())
			{
				// Two test cases that refer to the same order put the same name under the same
				// key, so merging with putAll loses nothing.
				stitchingTestCasesExecutionOrderToNameMap.putAll(stitchingTestCasesExecOrderToNameMap);
			}
		}
		
		System.out.println("Leaving TestCaseCollectionParser::parseTestCaseCollection");
		return stitchingTestCasesExecutionOrderToNameMap;
	}
	
	/**
	 * For one test entry, writes request.json, response.json and stitching.json into a subfolder
	 * named after the test case under the collection folder. Returns the orders of the test cases
	 * this entry pulls dynamic values from. Non-test entries return null before anything is
	 * written.
	 */
	public Map<Integer, String> parseTestCase(JSONObject testCase)
	{
		System.out.println("Entering TestCaseCollectionParser::parseTestCase");
		String testCaseCollectionFolder = this.getTestCaseCollectionsPath() + File.separator + this.getTestCaseCollectionsName();
		String testCaseName = null;
		String testCaseFileNameWithPath  = null;
		JSONObject stitchingJson = null;
		FileClient fileClient = new FileClient();
		Map<String, Object> parseTestCaseRequestDataResult = null;
	
		Map<Integer, String> stitchingTestCasesExecOrderToNameMap = null;
		
		// Check if it is test or config entry
		JSONObject eptype = (JSONObject)testCase.get("endPointWithDataType");
		// equals is called on the code value, so an entry whose endPointWithDataType has no code
		// throws NullPointerException.
		if(eptype.get("code").equals("ENDPOINTTYPE.TEST") == false)
		{
			return null;
		}
		
		testCaseName = (String)testCase.get("name");
		// The trailing separator lets the file names below be appended directly, e.g.
		// <path>/<collection>/Login/request.json for a test case named Login.
		testCaseFileNameWithPath = testCaseCollectionFolder + File.separator + testCaseName + File.separator;
		
		System.out.println("TestCase Nmae: " + testCaseName);
		String requestJsonString = (String)testCase.get("requestBody");
		String responseJsonString =(String) testCase.get("responseBody");
		
		//Prepare the 'Stitching.json' test data for running the test case
		parseTestCaseRequestDataResult = this.parseTestCaseRequestData(testCase);
		// The stitching JSON is built before any file is written, so an unknown API id or a
		// request method code shorter than 14 characters fails this test case before its request
		// and response files exist.
		stitchingJson = (JSONObject)parseTestCaseRequestDataResult.get("stitchingJson");
		
		// A missing or empty request or response body produces no file at all, not an empty one.
		if(null != requestJsonString
		&& false == requestJsonString.isEmpty())
		{
			fileClient.writeToFile(testCaseFileNameWithPath + "request.json", requestJsonString);
		}
		
		if(null != responseJsonString
		&& false == responseJsonString.isEmpty())
		{
			fileClient.writeToFile(testCaseFileNameWithPath + "response.json", responseJsonString);
		}
		
		if(null != stitchingJson
		&& false == stitchingJson.toJSONString().isEmpty())
		{
			// write the Json to file
			fileClient.writeToFile(testCaseFileNameWithPath + "stitching.json", stitchingJson.toJSONString());
		}
		
		// The value is stored as Object in the result map, so it is cast back to the type that
		// parseTestCaseRequestData put there.
		stitchingTestCasesExecOrderToNameMap = (Map<Integer, String>)parseTestCaseRequestDataResult.get("stitchingTestCasesExecOrderToNameMap");
		
		System.out.println("Leaving TestCaseCollectionParser::parseTestCase");
		return stitchingTestCasesExecOrderToNameMap;
	}
	
	/**
	 * Builds the stitching description of one test case and returns it under "stitchingJson",
	 * together with the referenced-order map under "stitchingTestCasesExecOrderToNameMap". The
	 * description holds the test case name, the url and request method of its API, and four arrays
	 * of value entries: params, headers, request and response. The API map and the execution-order
	 * map must already be set.
	 */
	public Map<String, Object> parseTestCaseRequestData(JSONObject testCase)
	{
		System.out.println("Entering TestCaseCollectionParser::parseTestCaseRequestData");
		Map<String, Object> result = new HashMap<String, Object>();
		
		JSONObject stitchingJson = new JSONObject();
		Map<Integer, String> stitchingTestCasesExecOrderToNameMap = new HashMap<Integer, String>();
		String testCaseName = null;
		String url = null;
		String requestMethod = null;
		Integer apiId = null;

		Map<Integer, String> executionOrderToTestCaseNameMap = this.getExecutionOrderToTestCaseNameMap();
		Map<Integer, Map<String, String>> apiIdToUrlMap = this.getApiIdToUrlMap();
		
		testCaseName = (String)testCase.get("name");
		
		System.out.println("urlString: " + url);
		
		stitchingJson.put("testCase", testCaseName);
		// Url and request method are looked up by the endpoint's API id
		JSONObject apiJson = (JSONObject)testCase.get("endPoint");
		apiId = ((Number) apiJson.get("id")).intValue();
		// An endpoint id missing from the API map makes the first get return null, and the chained
		// get throws NullPointerException.
		url = apiIdToUrlMap.get(apiId).get("url");
		requestMethod = apiIdToUrlMap.get(apiId).get("requestMethod");
		// Strip the 14-character code prefix
		requestMethod = requestMethod.substring(14);
		
		stitchingJson.put("url", url);
		stitchingJson.put("requestMethod", requestMethod);
		
		JSONArray params = new JSONArray();
		JSONArray headers = new JSONArray();
		JSONArray request = new JSONArray();
		JSONArray response = new JSONArray();
		
		// Each element describes one input or expected value, and its requestDataType code decides
		// which of the four arrays it joins.
		JSONArray requestDatas = (JSONArray)testCase.get("requestDataList");
		
		for(int j = 0 ; j < requestDatas.size() ; j++)
		{
			JSONObject stitchingInnerJson = null;
			JSONObject staticValue = null;
			JSONObject dynamicValue = null;
			JSONObject valueDataTypeJson = null;
			String valueDataType = null;
	    	String valueType = null;
	    	JSONObject valueTypeJson = null;
	    	String valueTypeCode = null;
	    	JSONObject staticSingleValueJson = null;
	    	String value = null;
	    	JSONObject dynamicEndPointRefValueJson = null;
	    	String stitchingTestCaseName = null;
	    	JSONObject responseDataTypeJson = null;
	    	String responseDataType = null;
	    	String responseKey = null;
	    	JSONObject requestDataTypeJson = null;
	    	String requestDataType = null;
			
			JSONObject requestData = (JSONObject)requestDatas.get(j);
			// Each value entry carries both a "static" and a "dynamic" object, so readers find
			// every key whatever the value type.
			stitchingInnerJson = new JSONObject();
			
			// JSONObject(linked) static - with key 'value' as required key
			staticValue = new JSONObject();
			
			// JSONObject(linked) dynamic - with key 'stitchingTestCaseName' and 'responseDataType' as required key
			// 'stitchingTestCaseName' will be picked from 'executionOrderToTestCaseNameMap' based on 'order' field
			dynamicValue = new JSONObject();
			
			// Only the object that matches the value type is filled in; the other keeps these
			// empty strings.
			staticValue.put("value", "");
			dynamicValue.put("stitchingTestCaseName", "");
			dynamicValue.put("responseDataType", "");
			dynamicValue.put("responseKey", "");
			
			stitchingInnerJson.put("key", (String)requestData.get("key"));
			
			// LinkedJSONObject - code
			valueDataTypeJson = (JSONObject)requestData.get("valueDataType");
			valueDataType = (String)valueDataTypeJson.get("code");
			stitchingInnerJson.put("valueDataType", valueDataType);
			
			// LinkedJSONObject - code  - VALUETYPE.SINGLE as STATIC and VALUETYPE.EP-REF as DYNAMIC
			valueType = "UNDEFINED";
			// A value type code other than SINGLE or EP-REF leaves valueType as UNDEFINED, with
			// both objects keeping their defaults.
			valueTypeJson = (JSONObject)requestData.get("valueType");
			valueTypeCode = (String)valueTypeJson.get("code");
			
			// equals is called on the code itself, so a valueType object without a code throws
			// NullPointerException.
			if(valueTypeCode.equals("VALUETYPE.SINGLE"))
			{
				valueType = "STATIC";
				staticSingleValueJson = (JSONObject)requestData.get("staticSingleValue");
				value = (String)staticSingleValueJson.get("value");
				staticValue.put("value", value);
			}
			else if(valueTypeCode.equals("VALUETYPE.EP-REF"))
			{
				valueType = "DYNAMIC";
				
				dynamicEndPointRefValueJson = (JSONObject)requestData.get("dynamicEndPointRefValue");
				// 'ExecutionOrder' of related 'EP-REF' test case to stitching test case name along specific response key
				Integer executionOrder = ((Number) dynamicEndPointRefValueJson.get("order")).intValue();
				// The referenced order is turned into a test case name. Order 1 mapped to "Login"
				// means this value comes from Login's response under the key in
				// endPointDataElement. An order that belongs to a configuration entry, or is
				// absent, yields null, and null is stored as the stitching name.
				stitchingTestCaseName = executionOrderToTestCaseNameMap.get(executionOrder);   
				responseDataTypeJson = (JSONObject)dynamicEndPointRefValueJson.get("endPointDataType");
				responseDataType = (String)responseDataTypeJson.get("code");
				responseKey = (String)dynamicEndPointRefValueJson.get("endPointDataElement");
				
				dynamicValue.put("stitchingTestCaseName", stitchingTestCaseName);
				dynamicValue.put("responseDataType", responseDataType);
				dynamicValue.put("responseKey", responseKey);
				
				// Process only references to test endpoints
				JSONObject eptype = (JSONObject)dynamicEndPointRefValueJson.get("endPointType");
				if(eptype.get("code").equals("ENDPOINTTYPE.TEST") == false)
				{
					continue;
				}
				
				// Recording the order here is what makes fetchTestCases mark the referenced test
				// case "yes" in the CSV.
				stitchingTestCasesExecOrderToNameMap.put(executionOrder, stitchingTestCaseName);
				
			}
			
	    	stitchingInnerJson.put("valueType", valueType);
			stitchingInnerJson.put("static", staticValue);
			stitchingInnerJson.put("dynamic", dynamicValue);
			
			requestDataTypeJson = (JSONObject)requestData.get("requestDataType");
			requestDataType = (String)requestDataTypeJson.get("code");
			
			// An entry whose request data type matches none of the four codes is built but added
			// to no array, so it does not appear in stitching.json.
			if(requestDataType.equals("REQUESTDATATYPE.REQUEST-PARAM"))
			{
				params.add(stitchingInnerJson);
				
			}
			else if(requestDataType.equals("REQUESTDATATYPE.REQUEST-HEADER"))
			{
				headers.add(stitchingInnerJson);
				
			}
			else if(requestDataType.equals("REQUESTDATATYPE.REQUEST-BODY"))
			{
				request.add(stitchingInnerJson);
				
			}
			else if(requestDataType.equals("REQUESTDATATYPE.EXPECTED-RESPONSE-BODY"))
			{
				response.add(stitchingInnerJson);
			}
		}
		
		// All four arrays are always written, even when empty, so the stitching file has a fixed
		// shape.
		stitchingJson.put("params", params);
		stitchingJson.put("headers", headers);
		stitchingJson.put("request", request);
		stitchingJson.put("response", response);
		
		result.put("stitchingJson", stitchingJson);
		result.put("stitchingTestCasesExecOrderToNameMap", stitchingTestCasesExecOrderToNameMap);
		
		System.out.println("Leaving TestCaseCollectionParser::parseTestCaseRequestData");
		return result;
	}
	
	/**
	 * Maps each test entry's order field to its name, skipping entries whose type code is not
	 * ENDPOINTTYPE.TEST. If two test entries share an order, the later one in the list wins.
	 */
	public Map<Integer, String> prepareExecutionOrderToTestCaseNameMap(JSONObject testCaseCollection)
	{
		System.out.println("Entering TestCaseCollectionParser::prepareExecutionOrderToTestCaseNameMap");
		
		Map<Integer, String> executionOrderToTestCaseNameMap= new HashMap<Integer, String>();
		
		// Add only test entries, skipping configurations
		JSONArray testCases = (JSONArray)testCaseCollection.get("endPointWithDataList");
		for(int i = 0 ; i < testCases.size() ; i++)
		{
			JSONObject testCase = (JSONObject)testCases.get(i);
			// The order is read through Number because json-simple yields Long; a missing order
			// field throws NullPointerException.
			Integer execOrder = ((Number) testCase.get("order")).intValue();
			String testCaseName = (String)testCase.get("name");
			JSONObject eptype = (JSONObject)testCase.get("endPointWithDataType");
			if(eptype.get("code").equals("ENDPOINTTYPE.TEST") == true)
			{
				executionOrderToTestCaseNameMap.put(execOrder, testCaseName);
			}
		}
		
		System.out.println("Leaving TestCaseCollectionParser::prepareExecutionOrderToTestCaseNameMap");
		return executionOrderToTestCaseNameMap;
	}
	
	/**
	 * Uploads the workbook at TestCaseExcelFilePath as a multipart POST, building a sourced data
	 * collection named after the test case collection. Only if that returns HTTP 200 does it ask
	 * the generator endpoint to create test cases from it. Non-200 responses are printed and the
	 * method returns normally.
	 */
	public void createTestCases() throws Exception {
		
		System.out.println("Entering TestCaseCollectionParser::createTestCases");
		
		// Step 1 : Read excel and create test case. This is a rest api call but multi part.
		String url = this.getQamillBaseUrl() + qamillglobals.QAMILL_SOURCEDDATACOLLECTION_FROMEXCELURL;
		
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		RestClient restClient = new RestClient();
		RestClientInput restClientInput = new RestClientInput();
		String sessionId = this.getSessionId();
		
		params.put("sourcingType", "SOURCINGTYPE.MANUAL-ENTRY");
		params.put("sourceDataCollectionName", this.getTestCaseCollectionsName());
		headers.put("X-SESSIONID", sessionId);
		
		//multi-part request
		restClientInput.setUrl(url);
		restClientInput.setParams(params);
		restClientInput.setHeaders(headers);
		restClientInput.setIsRequestBodyFileAttachment(true);
		restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_POST);
		restClientInput.setFilePath(this.getTestCaseExcelFilePath());
		restClientInput.setFieldName("file");
		restClientInput.setMimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		
		RestClientOutput restClientOutput = restClient.makeRestCall(restClientInput);
		
		if(200 != restClientOutput.getResponseCode())
		{
			System.out.println("SDC api failed to read hints from excel file: " + restClientOutput.getResponseBody());
		}
		else
		{
			// Step 2 : Generate test cases from the sourced data collection
			url = this.getQamillBaseUrl() + qamillglobals.QAMILL_TESTCASEGENERATORURL;
			// The same input object is reused for step 2. Params and headers are cleared and
			// refilled and the file-attachment flag is turned off, while the file path, field name
			// and MIME type stay set on it.
			params.clear();
			headers.clear();
			params.put("sourceDataCollectionName", this.getTestCaseCollectionsName());
			// Step 2 reuses the session id obtained for step 1 instead of logging in again.
			headers.put("X-SESSIONID", sessionId);
			
			restClientInput.setUrl(url);
			restClientInput.setParams(params);
			restClientInput.setHeaders(headers);
			restClientInput.setIsRequestBodyFileAttachment(false);
			restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_POST);
			
			restClientOutput = restClient.makeRestCall(restClientInput);
			
			if(200 != restClientOutput.getResponseCode())
			{
				System.out.println("testcase generator api failed to process hints: " + restClientOutput.getResponseBody());
			}
		}	
		
		System.out.println("Leaving TestCaseCollectionParser::createTestCases");
	}
	
	/**
	 * Looks up a service package by a fixed name and, if found, POSTs a new active service named
	 * by the ServiceName property and linked to that package's id. A non-200 lookup or an empty
	 * result array ends the method with a printed message.
	 */
	public void createService(Map<String, String> mosipTestFrameworkProperties) throws Exception
	{
		System.out.println("Entering TestCaseCollectionParser::createService");
		String url = this.getQamillBaseUrl() + qamillglobals.QAMILL_SERVICEPACKAGEURL;
		
		Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		RestClient restClient = new RestClient();
		RestClientInput restClientInput = new RestClientInput();
		JSONParser parser = new JSONParser();
		String sessionId = this.getSessionId();
		String servicePackageName = "Mosip-Swagger-Discovery";
		String criteria = "name='" + servicePackageName +"'";
		params.put("criteria", criteria);
				
		headers.put("X-SESSIONID", sessionId);
		headers.put("Content-Type", "application/json");
		restClientInput.setUrl(url);
		restClientInput.setHeaders(headers);
		restClientInput.setParams(params);
		restClientInput.setIsRequestBodyFileAttachment(false);
		restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_GET);
		
		RestClientOutput restClientOutput = restClient.makeRestCall(restClientInput);
		
		// The || short-circuits, so the body is parsed only after a 200 response; a body that is
		// not a JSON array still fails the cast with ClassCastException.
		if(200 != restClientOutput.getResponseCode()
		|| true == ((JSONArray) parser.parse(restClientOutput.getResponseBody())).isEmpty())
		{
			System.out.println("servicePackageName GET failed: " + restClientOutput.getResponseBody());
		}
		else
		{
			url = this.getQamillBaseUrl() + qamillglobals.QAMILL_SERVICEURL;
			
			String responseBody = restClientOutput.getResponseBody();
			JSONArray servicePackageJsons = (JSONArray) parser.parse(responseBody);
			JSONObject servicePackageJson = (JSONObject)servicePackageJsons.get(0);
			Integer servicePackageId = ((Number) servicePackageJson.get("id")).intValue();
	        String serviceName = mosipTestFrameworkProperties.get("ServiceName");
			JSONObject serviceJson = new JSONObject();
			// The new service is sent with id 0, and its package is given as an object holding
			// only the looked-up id.
			serviceJson.put("id", 0);
			serviceJson.put("isActive", true);
			serviceJson.put("name", serviceName);
			
			JSONObject linkedServicePackageJson = new JSONObject();
			linkedServicePackageJson.put("id", servicePackageId);
			serviceJson.put("servicePackage", linkedServicePackageJson);
			
			// Clearing params keeps the lookup criteria off the POST, while the session and
			// content-type headers carry over.
			params.clear();
			restClientInput.setUrl(url);
			restClientInput.setParams(params);
			restClientInput.setRequestBody(serviceJson.toString());
			restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_POST);
			
			restClientOutput = restClient.makeRestCall(restClientInput);
			
			if(200 != restClientOutput.getResponseCode())
			{
				System.out.println("createService failed: " + restClientOutput.getResponseBody());
			}
		}
		
		System.out.println("Leaving TestCaseCollectionParser::createService");
	}
	
	/**
	 * Looks up the service named by ServiceName and reads a JSON template from
	 * ServiceRequestMethodJsonFilePath. It sets the template's "service" field to an object
	 * holding the found service's id and POSTs it to the service endpoint URL.
	 * prepareApiIdToUrlMap reads endpoint entries from that same URL.
	 */
	public void createServiceRequestMethod(Map<String, String> mosipTestFrameworkProperties) throws Exception
	{
		System.out.println("Entering TestCaseCollectionParser::createServiceRequestMethod");
		String url = this.getQamillBaseUrl() + qamillglobals.QAMILL_SERVICEURL;
		
		Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		RestClient restClient = new RestClient();
		RestClientInput restClientInput = new RestClientInput();
		FileClient fileClient = new FileClient();
		JSONParser parser = new JSONParser();
		String sessionId = this.getSessionId();
		String serviceName = mosipTestFrameworkProperties.get("ServiceName");
		String criteria = "name='" + serviceName +"'";
		params.put("criteria", criteria);
				
		headers.put("X-SESSIONID", sessionId);
		headers.put("Content-Type", "application/json");
		restClientInput.setUrl(url);
		restClientInput.setHeaders(headers);
		restClientInput.setParams(params);
		restClientInput.setIsRequestBodyFileAttachment(false);
		restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_GET);
		
		RestClientOutput restClientOutput = restClient.makeRestCall(restClientInput);
		
		if(200 != restClientOutput.getResponseCode()
		|| true == ((JSONArray) parser.parse(restClientOutput.getResponseBody())).isEmpty())
		{
			System.out.println("serviceName GET failed: " + restClientOutput.getResponseBody());
		}	
		else
		{
			
			url = this.getQamillBaseUrl() + qamillglobals.QAMILL_SERVICEENDPOINTURL;
			String responseBody = restClientOutput.getResponseBody();
			JSONArray serviceJsons = (JSONArray) parser.parse(responseBody);
			JSONObject serviceJson = (JSONObject)serviceJsons.get(0);
			Integer serviceId = ((Number) serviceJson.get("id")).intValue();
			String serviceRequestMethodJsonFilePath = mosipTestFrameworkProperties.get("ServiceRequestMethodJsonFilePath");
			String requestJson = fileClient.readFromFile(serviceRequestMethodJsonFilePath);
			// The template must parse to a JSON object, and any "service" value already in it is
			// replaced.
			JSONObject serviceRequestMethodJson = (JSONObject)parser.parse(requestJson);
			JSONObject linkedServiceJson = new JSONObject();
			linkedServiceJson.put("id", serviceId);
			serviceRequestMethodJson.put("service", linkedServiceJson);
			
			params.clear();
			restClientInput.setUrl(url);
			restClientInput.setParams(params);
			restClientInput.setRequestBody(serviceRequestMethodJson.toString());
			restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_POST);
			
			restClientOutput = restClient.makeRestCall(restClientInput);
			
			if(200 != restClientOutput.getResponseCode())
			{
				System.out.println("createServiceRequestMethod failed: " + restClientOutput.getResponseBody());
			}
		}
		System.out.println("Leaving TestCaseCollectionParser::createServiceRequestMethod");
	}
	
	/**
	 * POSTs the file at ErrorResponseJsonFilePath unchanged as the request body to the error
	 * response endpoint. Unlike the other create methods it does no lookup first and sends no
	 * query parameters. A non-200 status is only printed.
	 */
	public void createErrorResponse(Map<String, String> mosipTestFrameworkProperties) throws Exception
	{
		System.out.println("Entering TestCaseCollectionParser::createErrorResponse");
		String url = this.getQamillBaseUrl() + qamillglobals.QAMILL_ERRORRESPONSEURL;
		
		Map<String, String> headers = new HashMap<String, String>();
		RestClient restClient = new RestClient();
		RestClientInput restClientInput = new RestClientInput();
		FileClient fileClient = new FileClient();
		
		String sessionId = this.getSessionId();
		headers.put("X-SESSIONID", sessionId);
		headers.put("Content-Type", "application/json");
		
		String errorResponseJsonFilePath = mosipTestFrameworkProperties.get("ErrorResponseJsonFilePath");
		String requestJson = fileClient.readFromFile(errorResponseJsonFilePath);
		
		restClientInput.setUrl(url);
		restClientInput.setHeaders(headers);
		restClientInput.setIsRequestBodyFileAttachment(false);
		restClientInput.setRequestMethod(qamillglobals.REQUESTMETHOD_POST);
		restClientInput.setRequestBody(requestJson);
		
		RestClientOutput restClientOutput = restClient.makeRestCall(restClientInput);
		
		if(200 != restClientOutput.getResponseCode())
		{
			System.out.println("createErrorResponse failed: " + restClientOutput.getResponseBody());
		}
		
		System.out.println("Leaving TestCaseCollectionParser::createErrorResponse");		
	}
}
