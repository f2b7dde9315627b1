#!/bin/bash
# Creates the todohotel database (dropping an existing one) and loads the schema.
# Run as root (uses the postgres system user) on the machine of the PostgreSQL server.
set -euo pipefail
cd "$(dirname "$0")/.."
su postgres -c "psql -q -c \"ALTER USER postgres PASSWORD 'postgres'\""
su postgres -c "dropdb --if-exists todohotel && createdb todohotel"
PGPASSWORD=postgres psql -q -h localhost -U postgres -d todohotel -v ON_ERROR_STOP=1 \
    -f todohotel-model/src/main/resources/schema.sql
