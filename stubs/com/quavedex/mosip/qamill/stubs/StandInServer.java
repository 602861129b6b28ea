package com.quavedex.mosip.qamill.stubs;

import com.quavedex.mosip.qamill.utility.qamillglobals;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * STAND-IN for the test-design REST server that TestCaseCollectionParser calls, which can't be had
 * here; for the tests and the example only, never in the library jar. It serves the qtld/api paths
 * on this machine from memory: it logs in the one user it was started with, keeps the record
 * collections of a seed JSON file (collection name to array of records), and keeps the name and
 * byte count of each uploaded Excel file as a sourced data collection. It reads no spreadsheet and
 * generates no test cases: generate only marks the sourced data collection as generated.
 *
 * Start: StandInServer port user password seed.json
 */
public class StandInServer {

	private static final Pattern RECORDS_PATH = Pattern.compile("/qtld/api/([a-z]+)/v1");

	private final String user;
	private final String password;
	private final Set<String> sessionIds = new HashSet<String>();
	private final JSONObject collections;
	private final HttpServer server;

	public StandInServer(int port, String user, String password, String seedPath) throws Exception
	{
		this.user = user;
		this.password = password;
		collections = (JSONObject) new JSONParser().parse(Files.readString(Paths.get(seedPath)));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception
	{
		StandInServer standInServer = new StandInServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("Stand-in server listening at " + standInServer.getBaseUrl());
	}

	public String getBaseUrl()
	{
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop()
	{
		server.stop(0);
	}

	/**
	 * The stored records of one collection, or null when the seed has no such collection.
	 */
	public synchronized JSONArray records(String collection)
	{
		return (JSONArray) collections.get(collection);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		try
		{
			if(path.equals("/" + qamillglobals.QAMILL_SESSIONURL))
			{
				login(exchange);
			}
			else if(false == sessionIds.contains(exchange.getRequestHeaders().getFirst("X-SESSIONID")))
			{
				send(exchange, 401, "Not logged in");
			}
			else if(path.equals("/" + qamillglobals.QAMILL_SOURCEDDATACOLLECTION_FROMEXCELURL))
			{
				fromExcel(exchange, query.get("sourceDataCollectionName"));
			}
			else if(path.equals("/" + qamillglobals.QAMILL_TESTCASEGENERATORURL))
			{
				generate(exchange, query.get("sourceDataCollectionName"));
			}
			else
			{
				Matcher matcher = RECORDS_PATH.matcher(path);
				JSONArray records = matcher.matches() ? records(matcher.group(1)) : null;
				if(null == records)
				{
					send(exchange, 404, "No such path: " + path);
				}
				else if(exchange.getRequestMethod().equals("GET"))
				{
					String criteria = query.get("criteria");
					JSONArray found = named(records, criteria);
					if(null != criteria && found.isEmpty())
					{
						send(exchange, 404, "");
					}
					else
					{
						send(exchange, 200, found.toJSONString());
					}
				}
				else if(exchange.getRequestMethod().equals("POST"))
				{
					JSONObject record = (JSONObject) new JSONParser().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					add(records, record);
					send(exchange, 200, record.toJSONString());
				}
				else
				{
					send(exchange, 405, "Method not allowed");
				}
			}
		}
		catch(ParseException | FileUploadException e)
		{
			send(exchange, 400, e.toString());
		}
	}

	private void login(HttpExchange exchange) throws IOException
	{
		if(user.equals(exchange.getRequestHeaders().getFirst("X-USER"))
		&& password.equals(exchange.getRequestHeaders().getFirst("X-PASS")))
		{
			String sessionId = UUID.randomUUID().toString();
			sessionIds.add(sessionId);
			exchange.getResponseHeaders().add("X-SESSIONID", sessionId);
			send(exchange, 200, "");
		}
		else
		{
			send(exchange, 401, "Wrong user or password");
		}
	}

	private void fromExcel(HttpExchange exchange, String name) throws IOException, FileUploadException
	{
		List<FileItem> files = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
			public String getCharacterEncoding() { return null; }
			public int getContentLength() { return -1; }
			public String getContentType() { return exchange.getRequestHeaders().getFirst("Content-Type"); }
			public InputStream getInputStream() { return exchange.getRequestBody(); }
		}).get("file");
		if(null == files)
		{
			send(exchange, 400, "No file part");
			return;
		}
		JSONObject record = new JSONObject();
		record.put("name", name);
		record.put("fileName", files.get(0).getName());
		record.put("size", files.get(0).getSize());
		record.put("generated", false);
		add(records("sourceddatacollection"), record);
		send(exchange, 200, record.toJSONString());
	}

	private void generate(HttpExchange exchange, String name) throws IOException
	{
		JSONArray found = named(records("sourceddatacollection"), "name='" + name + "'");
		if(found.isEmpty())
		{
			send(exchange, 404, "No sourced data collection named " + name);
			return;
		}
		((JSONObject) found.get(0)).put("generated", true);
		send(exchange, 200, found.get(0).toString());
	}

	/**
	 * The records that match the criteria name='X', or all of them when there is no criteria.
	 */
	private static JSONArray named(JSONArray records, String criteria)
	{
		JSONArray found = new JSONArray();
		for(Object record : records)
		{
			if(null == criteria || criteria.equals("name='" + ((JSONObject) record).get("name") + "'"))
			{
				found.add(record);
			}
		}
		return found;
	}

	/**
	 * Stores the record, giving it a new id when its id is 0 or missing.
	 */
	private static void add(JSONArray records, JSONObject record)
	{
		if(null == record.get("id") || 0 == ((Number) record.get("id")).longValue())
		{
			long id = 0;
			for(Object stored : records)
			{
				id = Math.max(id, ((Number) ((JSONObject) stored).get("id")).longValue());
			}
			record.put("id", id + 1);
		}
		records.add(record);
	}

	private static Map<String, String> query(String rawQuery)
	{
		Map<String, String> query = new HashMap<String, String>();
		if(null != rawQuery)
		{
			for(String pair : rawQuery.split("&"))
			{
				String[] keyAndValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyAndValue[0], StandardCharsets.UTF_8), keyAndValue.length > 1 ? URLDecoder.decode(keyAndValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, 0 == bytes.length ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
