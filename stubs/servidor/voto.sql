-- Stand-in data for the app's server: the schema it queries and a handful of made-up places,
-- parties and candidates.
create table ubigeo (
  ubigeo text primary key,
  departamento text not null,
  distrito text not null,
  zona text not null
);

create table partido_politico (
  id_partido_politico integer primary key,
  partido_politico text not null,
  foto text not null
);

create table candidato (
  id_candidato integer primary key,
  dni text not null,
  nombre_candidato text not null,
  apellido_paterno text not null,
  apellido_materno text not null,
  apellidos_candidato text generated always as (apellido_paterno || ' ' || apellido_materno),
  id_partido_politico integer not null references partido_politico,
  ubigeo_canditatura text not null references ubigeo,
  tiempo_residencia integer,
  can_sentencias integer,
  can_annos_en_politica integer,
  can_cargos_politicos integer,
  familiares_en_politica text,
  ingreso_privado real,
  ingreso_publico real,
  mon_casa_dep real,
  mon_vehiculos real
);

insert into ubigeo values
  ('150100', 'LIMA', 'LIMA', 'Provincia'),
  ('070100', 'CALLAO', 'CALLAO', 'Provincia'),
  ('150132', 'LIMA', 'SAN JUAN DE LURIGANCHO', 'Distrito'),
  ('150142', 'LIMA', 'VILLA EL SALVADOR', 'Distrito');

insert into partido_politico values
  (1, 'Partido Uno', 'uno.png'),
  (2, 'Partido Dos', 'dos.png'),
  (3, 'Alianza Tres', 'tres.png');

insert into candidato (id_candidato, dni, nombre_candidato, apellido_paterno, apellido_materno,
    id_partido_politico, ubigeo_canditatura, tiempo_residencia, can_sentencias,
    can_annos_en_politica, can_cargos_politicos, familiares_en_politica, ingreso_privado,
    ingreso_publico, mon_casa_dep, mon_vehiculos) values
  (1, '40000001', 'Ana', 'Quispe', 'Rojas', 1, '150132', 20, 0, 4, 1, 'No', 125000, 36000, 1250000, 45000),
  (2, '40000002', 'Luis', 'Mamani', 'Torres', 2, '150132', 12, 1, 8, 2, 'Si', null, '', 18250375, 18500),
  (3, '40000003', 'Rosa', 'Huaman', 'Diaz', 3, '150142', 30, 0, 2, 0, 'No', 80000, null, 320000, null),
  (4, '40000004', 'Jorge', 'Flores', 'Vega', 1, '150100', 15, 0, 10, 3, 'Si', 210000, 96000, 2100000, 60000),
  (5, '40000005', 'Carmen', 'Castro', 'Ramos', 2, '070100', 25, 2, 6, 1, 'No', 45000, 0, 450000, 12000);
