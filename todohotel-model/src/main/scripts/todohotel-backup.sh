#!/bin/sh
# Copies a backup archive to the remote backup server.
# Usage: todohotel-backup.sh <archive> <type> <host> <port> <user> <base64 password> <path>
# <type> is the transfer protocol as curl names it (sftp, ftp, ...). Errors go to stderr.
set -e
archive="$1"; type="$2"; host="$3"; port="$4"; user="$5"; password=$(echo "$6" | base64 -d); path="$7"
curl -sS -k --ftp-create-dirs --user "$user:$password" -T "$archive" \
    "$type://$host:$port/${path#/}/$(basename "$archive")" >/dev/null
