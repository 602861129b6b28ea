/*
 * Runs TestCaseCollectionParser against a StandInServer seeded from stubs/seed.json and checks
 * what it writes to a temporary folder or posts to the server's records. Each test gets a fresh
 * server and folder from the before and after hooks. parser() reads the properties map when it
 * builds a parser, so a test can change a property and then build a new parser. The paths are
 * relative, so the tests must run from the project root.
 */
package com.quavedex.mosip.qamill.qamillwrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavedex.mosip.qamill.stubs.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestCaseCollectionParserTest {

	/**
	 * JUnit makes a new empty folder for each test, so a collection written by one test never
	 * reaches another.
	 */
	@TempDir
	Path tempDir;
	StandInServer standInServer;
	Map<String, String> properties = new HashMap<String, String>();

	@BeforeEach
	void startStandInServer() throws Exception
	{
		// Port 0 lets the system pick a free port; getBaseUrl reports the one chosen.
		standInServer = new StandInServer(0, "test-user", "test-password", "stubs/seed.json");
		properties.put("TestCaseCollectionsPath", tempDir.toString());
		properties.put("TestCaseCollectionsName", "UIN-Generation");
		properties.put("TestCaseExcelFilePath", "example/hints.xlsx");
		properties.put("ServiceName", "Masterdata");
		properties.put("ServiceRequestMethodJsonFilePath", "example/serviceEndpoint.json");
		properties.put("ErrorResponseJsonFilePath", "example/errorResponse.json");
	}

	@AfterEach
	void stopStandInServer()
	{
		// Frees the port and drops the in-memory records, so every test starts from the seed
		// again.
		standInServer.stop();
	}

	private TestCaseCollectionParser parser()
	{
		TestCaseCollectionParser parser = new TestCaseCollectionParser(properties);
		// These match the credentials the server was started with; tests set a different password
		// afterwards to make the login fail.
		parser.setQamillBaseUrl(standInServer.getBaseUrl());
		parser.setQamillUserName("test-user");
		parser.setQamillPassword("test-password");
		return parser;
	}

	/**
	 * Comparing parsed values rather than text makes the key order in the written files
	 * irrelevant.
	 */
	private static Object json(String text) throws Exception
	{
		return new JSONParser().parse(text);
	}

	@Test
	void fetchTestCasesWritesEachTestEntryAndTheExecutionSequence() throws Exception
	{
		Path collection = tempDir.resolve("UIN-Generation");
		Files.createDirectories(collection);
		// The stale file lets the test check that the collection folder is emptied before the new
		// entries are written.
		Files.writeString(collection.resolve("stale.txt"), "left from an earlier run");

		// 1 is the success code; the error codes are checked in the next test.
		assertEquals(1, parser().fetchTestCases());

		assertFalse(Files.exists(collection.resolve("stale.txt")));
		assertFalse(Files.exists(collection.resolve("Setup-Config")));
		// The file is expected with the platform's line separator between rows and none after the
		// last.
		String lineSeparator = System.lineSeparator();
		assertEquals("TestCaseName, IsStitchingTestCase" + lineSeparator + "Get-Auth-Token,yes" + lineSeparator + "Generate-UIN,no",
				Files.readString(collection.resolve("TestCaseExecutionSequence.csv")));
		assertEquals("{\"request\":{\"clientId\":\"\",\"secretKey\":\"\"}}", Files.readString(collection.resolve("Get-Auth-Token/request.json")));
		assertEquals("{\"response\":{\"uin\":\"\"}}", Files.readString(collection.resolve("Generate-UIN/response.json")));
		// The empty dynamic block that a STATIC entry carries.
		String noDynamic = "\"dynamic\":{\"stitchingTestCaseName\":\"\",\"responseDataType\":\"\",\"responseKey\":\"\"}";
		assertEquals(json("{\"testCase\":\"Get-Auth-Token\",\"url\":\"/v1/authmanager/authenticate/clientidsecretkey\",\"requestMethod\":\"POST\",\"params\":[],\"headers\":[],"
				+ "\"request\":[{\"key\":\"request.clientId\",\"valueDataType\":\"VALUEDATATYPE.STRING\",\"valueType\":\"STATIC\",\"static\":{\"value\":\"mosip-regproc-client\"}," + noDynamic + "}],"
				+ "\"response\":[{\"key\":\"response.status\",\"valueDataType\":\"VALUEDATATYPE.STRING\",\"valueType\":\"STATIC\",\"static\":{\"value\":\"Success\"}," + noDynamic + "}]}"),
				json(Files.readString(collection.resolve("Get-Auth-Token/stitching.json"))));
		// The Authorization header is DYNAMIC: its value comes from response.token of
		// Get-Auth-Token, the case marked yes in the sequence file.
		assertEquals(json("{\"testCase\":\"Generate-UIN\",\"url\":\"/v1/idgenerator/uin\",\"requestMethod\":\"GET\",\"request\":[],\"response\":[],"
				+ "\"params\":[{\"key\":\"count\",\"valueDataType\":\"VALUEDATATYPE.INTEGER\",\"valueType\":\"STATIC\",\"static\":{\"value\":\"1\"}," + noDynamic + "}],"
				+ "\"headers\":[{\"key\":\"Authorization\",\"valueDataType\":\"VALUEDATATYPE.STRING\",\"valueType\":\"DYNAMIC\",\"static\":{\"value\":\"\"},"
				+ "\"dynamic\":{\"stitchingTestCaseName\":\"Get-Auth-Token\",\"responseDataType\":\"VALUEDATATYPE.STRING\",\"responseKey\":\"response.token\"}}]}"),
				json(Files.readString(collection.resolve("Generate-UIN/stitching.json"))));
	}

	@Test
	void fetchTestCasesReturnsItsErrorCodes() throws Exception
	{
		TestCaseCollectionParser wrongPassword = parser();
		wrongPassword.setQamillPassword("wrong-password");
		// -2 when the login is refused.
		assertEquals(-2, wrongPassword.fetchTestCases());

		properties.put("TestCaseCollectionsName", "No-Such-Collection");
		// -3 when the server has no collection by that name.
		assertEquals(-3, parser().fetchTestCases());

		properties.put("TestCaseCollectionsName", "");
		// -1 for an empty collection name; each parser here is built after its property change.
		assertEquals(-1, parser().fetchTestCases());
	}

	@Test
	void createTestCasesUploadsTheExcelFileAndGenerates() throws Exception
	{
		parser().createTestCases();

		// The size is the real file's byte count, and generated true shows the generate call
		// followed the upload.
		assertEquals(json("[{\"id\":1,\"name\":\"UIN-Generation\",\"fileName\":\"hints.xlsx\",\"size\":" + Files.size(Paths.get("example/hints.xlsx")) + ",\"generated\":true}]"),
				standInServer.records("sourceddatacollection"));
	}

	@Test
	void createServiceLinksTheServiceToItsPackage() throws Exception
	{
		parser().createService(properties);

		assertEquals(json("[{\"id\":1,\"isActive\":true,\"name\":\"Masterdata\",\"servicePackage\":{\"id\":1}}]"), standInServer.records("qamillservice"));
	}

	@Test
	void createServiceRequestMethodLinksTheEndpointToItsService() throws Exception
	{
		TestCaseCollectionParser parser = parser();
		parser.createService(properties);

		parser.createServiceRequestMethod(properties);

		// Only the last record is checked because the seed already holds endpoints, three of them
		// as the last test shows.
		JSONArray endpoints = standInServer.records("qamillserviceendpoint");
		assertEquals(json("{\"id\":104,\"endPointUrl\":\"/v1/masterdata/registrationcenters\",\"requestMethod\":{\"code\":\"REQUESTMETHOD.GET\"},\"service\":{\"id\":1}}"),
				endpoints.get(endpoints.size() - 1));
		// The map is keyed by endpoint id, 104 for the record just posted.
		assertEquals(Map.of("url", "/v1/masterdata/registrationcenters", "requestMethod", "REQUESTMETHOD.GET"), parser.prepareApiIdToUrlMap().get(104));
	}

	@Test
	void createErrorResponsePostsTheJsonFile() throws Exception
	{
		parser().createErrorResponse(properties);

		assertEquals(json("[{\"id\":1,\"name\":\"KER-ATH-401\",\"errorCode\":\"KER-ATH-401\",\"errorMessage\":\"Authentication failed\"}]"),
				standInServer.records("errorresponse"));
	}

	@Test
	void createJobsPostNothingWhenTheLookupOrTheLoginFails() throws Exception
	{
		properties.put("ServiceName", "No-Such-Service");
		parser().createServiceRequestMethod(properties);
		// The count stays at the seeded three when the service lookup finds nothing.
		assertEquals(3, standInServer.records("qamillserviceendpoint").size());

		TestCaseCollectionParser wrongPassword = parser();
		wrongPassword.setQamillPassword("wrong-password");
		wrongPassword.createErrorResponse(properties);
		// A failed login posts no error response.
		assertTrue(standInServer.records("errorresponse").isEmpty());
	}
}
