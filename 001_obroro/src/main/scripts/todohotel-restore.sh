#!/bin/sh
# Restores a pg_dump custom-format file into the todohotel database, replacing what is there.
# Usage: todohotel-restore.sh <dump file> <password>. Errors go to stderr.
PGPASSWORD="$2" pg_restore -h localhost -p 5432 -U postgres -d todohotel --clean --if-exists "$1"
