#!/bin/sh
# Starts the trajectory node server (XML-RPC, host and port from /config.properties on the classpath).
exec java com.ur.controller.NodeServer
