#!/bin/sh
# Starts the registry server replacement on 127.0.0.1:9510 with stubs/registry-data.json, then the
# service in Jetty on port 8080 with the registry definitions of stubs/definitions.properties.
# Ctrl-C stops both.
set -e
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" registry.RegistryServer 9510 stubs/registry-data.json &
REGISTRY=$!
trap 'kill $REGISTRY' EXIT INT TERM
mvn -B jetty:run -Dwsrr.definitions=stubs/definitions.properties
