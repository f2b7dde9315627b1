#!/bin/sh
# Restores a pg_dump custom-format file into the todohotel database, replacing what is there.
# Usage: PGPASSWORD=<password> todohotel-restore.sh <dump file>. Errors go to stderr.
pg_restore -h localhost -p 5432 -U postgres -d todohotel --clean --if-exists "$1"
