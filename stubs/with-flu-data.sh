#!/usr/bin/env bash
# Runs a command with the flu-data stand-in (stubs/FluDataServer.java) serving stubs/data on
# 127.0.0.1:$FLU_DATA_PORT (18093 unless set), then stops the server it started.
# Usage: stubs/with-flu-data.sh COMMAND [ARGS...]
# The command reaches the server through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18093.
set -u
stubs=$(cd "$(dirname "$0")" && pwd)
port=${FLU_DATA_PORT:-18093}

# model.SetSelector.main lists this local folder: point it at the stand-in's by-country files.
pref="/Users/researcher/Dropbox/LEPR02/analyst/WHO-flunet-Data/by country"
if [ ! -e "$pref" ]; then
  mkdir -p "$(dirname "$pref")" && ln -sfn "$stubs/data/~user/Flu_Data/by country" "$pref" \
    || echo "with-flu-data: could not make $pref; model.SetSelector needs it" >&2
fi

java "$stubs/FluDataServer.java" "$port" "$stubs/data" &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null' EXIT

for _ in $(seq 1 100); do
  if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
    break
  fi
  if ! kill -0 $server 2>/dev/null; then
    echo "with-flu-data: the stand-in server did not start" >&2
    exit 1
  fi
  sleep 0.2
done

"$@"
