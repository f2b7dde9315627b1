-- Esquema do banco todohotel (PostgreSQL 15).
-- Carregar num banco vazio: psql -v ON_ERROR_STOP=1 -d todohotel -f schema.sql
--
-- Datas e horas são epoch em milissegundos (bigint), exceto occupation.date (date) e
-- api_access_log.date (timestamp). Enums são gravados pelo valor inteiro.
-- Chaves estrangeiras: ON DELETE CASCADE para linhas que pertencem a outra (itens de um bilhete,
-- dados de um quarto, estatística e token de um usuário); ON DELETE SET NULL para classificações que o DAO grava como
-- NULL quando ausentes. Colunas de usuário "quem fez" e cópias de status apontado não têm chave
-- estrangeira: os DAOs as gravam sem verificar e as leituras toleram a linha ausente.

SET client_encoding = 'UTF8';

CREATE TABLE hotel_unit (
    id        bigserial PRIMARY KEY,
    name      text,
    latitude  bigint,
    longitude bigint,
    address   text
);

CREATE TABLE role (
    id          bigserial PRIMARY KEY,
    name        text,
    description text,
    permissions text                      -- lista de EPermission em JSON (Gson)
);

CREATE TABLE _user (
    id            bigserial PRIMARY KEY,
    hotel_unit_fk bigint,
    role_fk       bigint,
    name          text,
    registration  text,
    login         text UNIQUE,            -- JUserService.createUser reconhece a violação de unicidade
    password      text,
    access_level  integer,
    active        boolean,
    in_training   boolean
);

-- Uma linha por usuário, criada pelo gatilho abaixo; o código só faz UPDATE.
CREATE TABLE statistic (
    user_fk             bigint PRIMARY KEY REFERENCES _user (id) ON DELETE CASCADE,
    cleaning_count      bigint NOT NULL DEFAULT 0,
    cleaning_time_count bigint NOT NULL DEFAULT 0
);

CREATE FUNCTION create_user_statistic() RETURNS trigger AS $$
BEGIN
    INSERT INTO statistic (user_fk) VALUES (NEW.id);
    RETURN NEW;
END;
$$ LANGUAGE plpgsql;

CREATE TRIGGER user_statistic AFTER INSERT ON _user
    FOR EACH ROW EXECUTE FUNCTION create_user_statistic();

CREATE TABLE device_token (
    user_fk      bigint PRIMARY KEY REFERENCES _user (id) ON DELETE CASCADE,
    device_token text
);

CREATE TABLE hotel_section (
    id            bigserial PRIMARY KEY,
    hotel_unit_fk bigint REFERENCES hotel_unit (id) ON DELETE CASCADE,
    name          text,
    user_fk       bigint REFERENCES _user (id) ON DELETE SET NULL   -- madrinha do setor
);

CREATE TABLE room_type (
    id                            bigserial PRIMARY KEY,
    hotel_unit_fk                 bigint REFERENCES hotel_unit (id) ON DELETE CASCADE,
    name                          text,
    description                   text,
    max_occupation                integer,
    cleaning_time_goal            bigint,
    inspection_time_goal          bigint,
    checkout_cleaning_time_goal   bigint,
    checkout_inspection_time_goal bigint,
    cleaning_weight               integer
);

CREATE TABLE appointed_status (
    id         bigserial PRIMARY KEY,
    name       text,
    pms_status integer                    -- código enviado ao PMS; NULL não envia
);

CREATE TABLE room (
    id                    bigserial PRIMARY KEY,
    hotel_section_fk      bigint REFERENCES hotel_section (id) ON DELETE SET NULL,
    room_type_fk          bigint REFERENCES room_type (id) ON DELETE SET NULL,
    number                text,
    room_status           integer,
    cleaning_status       integer,
    blocked               boolean,
    checkin_date          bigint,
    checkout_date         bigint,
    guest_name            text,
    guest_lastname        text,
    extra_information     text,
    house_keeper_status   text,
    pin_code              text,
    room_active           boolean NOT NULL DEFAULT true,
    next_cleaning_type    integer[] NOT NULL DEFAULT '{}',
    last_appointed_status bigint
);

CREATE TABLE cleaning_ticket (
    id                         bigserial PRIMARY KEY,
    user_fk                    bigint,
    room_fk                    bigint REFERENCES room (id) ON DELETE CASCADE,
    cleaning_status            integer,
    clothes_ok                 boolean,
    minibar_ok                 boolean,
    wifi_signal_level          integer,
    created_time               bigint,
    date_start                 bigint,
    date_finish                bigint,
    stopped_time               bigint,
    note                       text,
    cleaning_time              bigint,
    appointed_status_fk        bigint REFERENCES appointed_status (id) ON DELETE SET NULL,
    room_cleaning_status       integer,
    room_occupation_status     integer,
    has_provided_checkout      boolean,
    releasing_status           integer,
    responsible_release        bigint REFERENCES _user (id) ON DELETE SET NULL,
    sended_pms                 boolean DEFAULT false,
    cleaning_type              integer,
    guest_name                 text,
    guest_lastname             text,
    checkin_date               bigint,
    checkout_date              bigint,
    checkout_status            integer,
    excluded_from_distribution boolean,
    inspection                 boolean NOT NULL DEFAULT false
);

CREATE TABLE cleaning_checklist (
    id          bigserial PRIMARY KEY,
    description text,
    topic       text,
    period      bigint,                   -- NULL: item só de checkout
    weight      integer NOT NULL DEFAULT 0,
    room_type_fk bigint[] NOT NULL DEFAULT '{}'
);

-- Item de checklist de um bilhete, identificado por (id, cleaning_ticket_fk).
CREATE TABLE cleaning_checklist_ticket (
    id                 bigint NOT NULL,
    cleaning_ticket_fk bigint NOT NULL REFERENCES cleaning_ticket (id) ON DELETE CASCADE,
    description        text,
    topic              text,
    done               boolean,
    weight             integer,
    period             bigint,
    PRIMARY KEY (id, cleaning_ticket_fk)
);

CREATE TABLE clothes_checklist (
    id               bigserial PRIMARY KEY,
    description      text,
    topic            text,
    default_quantity integer,
    price            numeric,
    weight           integer NOT NULL DEFAULT 0,
    room_type_fk     bigint[] NOT NULL DEFAULT '{}'
);

CREATE TABLE clothes_ticket (
    id                          bigint NOT NULL,
    cleaning_ticket_fk          bigint NOT NULL REFERENCES cleaning_ticket (id) ON DELETE CASCADE,
    description                 text,
    topic                       text,
    replacement_quantity        integer,
    default_quantity            integer,
    adjustment_responsible_name text,
    adjustment_amount           integer,
    PRIMARY KEY (id, cleaning_ticket_fk)
);

-- O id vem de quem chama.
CREATE TABLE clothes_manual_ticket (
    id                   bigint PRIMARY KEY,
    created_date         bigint,
    description          text,
    topic                text,
    replacement_quantity integer,
    user_fk              bigint,
    room_fk              bigint REFERENCES room (id) ON DELETE CASCADE
);

CREATE TABLE clothes_total_ajustment (
    id                   bigserial PRIMARY KEY,
    clothes_checklist_fk bigint REFERENCES clothes_checklist (id) ON DELETE CASCADE,
    ajustment_date       bigint,
    quantity             integer
);

CREATE TABLE minibar_checklist (
    id               bigserial PRIMARY KEY,
    description      text,
    topic            text,
    default_quantity integer,
    code             text,
    weight           integer NOT NULL DEFAULT 0,
    room_type_fk     bigint[] NOT NULL DEFAULT '{}'
);

CREATE TABLE minibar_ticket (
    id                   bigint NOT NULL,
    cleaning_ticket_fk   bigint NOT NULL REFERENCES cleaning_ticket (id) ON DELETE CASCADE,
    topic                text,
    description          text,
    code                 text,
    replacement_quantity integer,
    default_quantity     integer,
    PRIMARY KEY (id, cleaning_ticket_fk)
);

-- Os DAOs de itens de bilhete gravam id NULL quando o item ainda não tem id; o id vem então da
-- sequência do catálogo correspondente, que nunca repete um id de item do catálogo.
CREATE FUNCTION fill_cleaning_checklist_ticket_id() RETURNS trigger AS $$
BEGIN
    IF NEW.id IS NULL THEN
        NEW.id := nextval('cleaning_checklist_id_seq');
    END IF;
    RETURN NEW;
END;
$$ LANGUAGE plpgsql;

CREATE TRIGGER cleaning_checklist_ticket_id BEFORE INSERT ON cleaning_checklist_ticket
    FOR EACH ROW EXECUTE FUNCTION fill_cleaning_checklist_ticket_id();

CREATE FUNCTION fill_minibar_ticket_id() RETURNS trigger AS $$
BEGIN
    IF NEW.id IS NULL THEN
        NEW.id := nextval('minibar_checklist_id_seq');
    END IF;
    RETURN NEW;
END;
$$ LANGUAGE plpgsql;

CREATE TRIGGER minibar_ticket_id BEFORE INSERT ON minibar_ticket
    FOR EACH ROW EXECUTE FUNCTION fill_minibar_ticket_id();

CREATE TABLE exit_route_ticket (
    id                 bigserial PRIMARY KEY,
    user_fk            bigint,
    room_fk            bigint REFERENCES room (id) ON DELETE CASCADE,
    cleaning_ticket_fk bigint REFERENCES cleaning_ticket (id) ON DELETE CASCADE,
    status             integer,
    date               bigint,
    checked_time       bigint
);

CREATE TABLE lost_and_found (
    id                 bigserial PRIMARY KEY,
    room_fk            bigint REFERENCES room (id) ON DELETE CASCADE,
    cleaning_ticket_fk bigint REFERENCES cleaning_ticket (id) ON DELETE CASCADE,
    date_time          bigint,
    item               text,              -- "item†observação"
    guest_name         text
);

CREATE TABLE discrepancy (
    id               bigserial PRIMARY KEY,
    room_fk          bigint REFERENCES room (id) ON DELETE CASCADE,
    user_fk          bigint,
    date_time        bigint,
    expected_status  integer,
    appointed_status integer,
    type             integer
);

CREATE TABLE maintenance_type (
    id   bigserial PRIMARY KEY,
    name text
);

CREATE TABLE maintenance_category (
    id   bigserial PRIMARY KEY,
    name text
);

CREATE TABLE maintenance_ticket (
    id                      bigserial PRIMARY KEY,
    user_fk                 bigint,
    room_fk                 bigint REFERENCES room (id) ON DELETE CASCADE,
    maintenance_category_fk bigint,
    maintenance_type_fk     bigint,
    description             text,
    status                  integer,
    date_start              bigint,
    date_finish             bigint
);

CREATE TABLE inspection_register (
    id                  bigserial PRIMARY KEY,
    date_inspection     bigint,
    room_fk             bigint REFERENCES room (id) ON DELETE CASCADE,
    inspector_fk        bigint,
    accepted            boolean,
    appointed_status_fk integer
);

CREATE TABLE room_event (
    id               bigserial PRIMARY KEY,
    room_fk          bigint REFERENCES room (id) ON DELETE CASCADE,
    user_fk          bigint,
    cleaning_status  integer,
    appointed_status bigint,
    message          text,
    datetime         bigint
);

CREATE TABLE room_transfer (
    id                bigserial PRIMARY KEY,
    old_room          bigint REFERENCES room (id) ON DELETE CASCADE,
    new_room          bigint REFERENCES room (id) ON DELETE CASCADE,
    date              bigint,
    guest_name        text,
    guest_lastname    text,
    checkin_date      bigint,
    checkout_date     bigint,
    extra_information text
);

-- Ocupação de cada quarto por dia; o dump não informa a data.
CREATE TABLE occupation (
    id             bigserial PRIMARY KEY,
    room_fk        bigint REFERENCES room (id) ON DELETE CASCADE,
    date           date NOT NULL DEFAULT CURRENT_DATE,
    occupied       boolean,
    guest_name     text,
    guest_lastname text,
    checkin_date   bigint,
    checkout_date  bigint
);

CREATE TABLE distribution (
    id          bigserial PRIMARY KEY,
    date        bigint,
    responsable bigint,
    rooms       integer,
    type        integer
);

CREATE TABLE message (
    id        bigserial PRIMARY KEY,
    client_id bigint,
    user_from bigint,
    user_to   bigint,
    status    integer,
    message   text,
    date      bigint
);

CREATE TABLE message_restriction (
    id           bigserial PRIMARY KEY,
    role_send    bigint REFERENCES role (id) ON DELETE CASCADE,
    role_receive bigint REFERENCES role (id) ON DELETE CASCADE
);

CREATE TABLE alert (
    id         bigserial PRIMARY KEY,
    message    text,
    type       integer,
    date_time  bigint,
    visualized boolean
);

CREATE TABLE event_tracker (
    id           bigserial PRIMARY KEY,
    room_number  text,
    event_module integer,
    responsible  text,
    date_time    bigint,
    description  text,
    origin       integer,
    destination  integer,
    imei         text
);

CREATE TABLE arrangement_type (
    id          bigserial PRIMARY KEY,
    name        text,
    description text,
    duration    integer
);

-- Uma linha por unidade hoteleira.
CREATE TABLE hotel_preferences (
    hotel_unit_fk         bigint PRIMARY KEY REFERENCES hotel_unit (id) ON DELETE CASCADE,
    show_guest_name       boolean,
    clothes_mandatory     boolean,
    minibar_mandatory     boolean,
    checklist_mandatory   boolean,
    alert_cleaning_time   bigint,
    alert_exit_route_time bigint,
    default_pms_user      text,
    hide_checklist_tab    boolean,
    hide_clothes_tab      boolean,
    hide_minibar_tab      boolean,
    micros_swap_enabled   boolean,
    micros_swap_time      bigint
);

-- Configurações, chave = nome de EPropertyKey.
CREATE TABLE property (
    name  text PRIMARY KEY,
    value text
);

CREATE TABLE table_version (
    table_name text PRIMARY KEY,
    version    bigint NOT NULL DEFAULT 0
);

CREATE TABLE device (
    imei       text PRIMARY KEY,
    account    text,
    model      text,
    os_version text,
    apps       text                       -- lista de JApp em JSON (Gson)
);

-- Uma linha por usuário; o INSERT não informa a data.
CREATE TABLE api_access_log (
    user_fk bigint UNIQUE,
    url     text,
    imei    text,
    date    timestamp with time zone NOT NULL DEFAULT now()
);

-- Status apontados que o código endereça por id fixo (JAppointedStatusService,
-- JRoomService, JAppointedStatus.getRoomCleaningStatus). pms_status leva o valor de
-- ERoomCleaningStatus do status de quarto correspondente.
INSERT INTO appointed_status (id, name, pms_status) VALUES
    (2,  'Limpo', 1),
    (7,  'Sujo', 2),
    (8,  'Bloqueado para manutenção', 4),
    (9,  'Hóspede no quarto', NULL),
    (10, 'Site', 5),
    (11, 'Reservado', 6),
    (12, 'Grupo', 7),
    (13, 'Inspeção', NULL);

ALTER SEQUENCE appointed_status_id_seq RESTART WITH 14;
