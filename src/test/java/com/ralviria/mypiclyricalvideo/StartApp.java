package com.ralviria.mypiclyricalvideo;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stub.server.VideoApiServer;

/**
 * The start under Robolectric (mvn -q test-compile exec:java): runs the stand-in video API on
 * this machine, points the app at it and walks the app from its launcher screen.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        VideoApiServer server = VideoApiServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        Result result = JUnitCore.runClasses(AppWalk.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
