-- Stand-in for the SIGAE Oracle server: H2 in Oracle mode runs this script from the URL's INIT,
-- jdbc:h2:mem:sigae;MODE=Oracle;INIT=RUNSCRIPT FROM 'stubs/sigae-h2.sql'
-- (paths are taken from the project folder). It creates the schema and puts in a few rows.
RUNSCRIPT FROM 'src/main/sql/sigae.sql';

INSERT INTO G_TIPO_DOCUMENTO VALUES (1, 'CC', 'Cedula de ciudadania', 'Documento de identidad de los mayores de edad', 1);
INSERT INTO G_TIPO_DOCUMENTO VALUES (2, 'TI', 'Tarjeta de identidad', 'Documento de identidad de los menores de edad', 2);
INSERT INTO G_TIPO_DOCUMENTO VALUES (3, 'CE', 'Cedula de extranjeria', 'Documento de identidad de los extranjeros', 3);

INSERT INTO G_FUERZA VALUES (1, 'Ejercito', 1);
INSERT INTO G_FUERZA VALUES (2, 'Armada', 2);
INSERT INTO G_ARMA VALUES (1, 1, 'INF', 'Infanteria', 'Combate a pie', 1);
INSERT INTO G_ARMA VALUES (2, 1, 'CAB', 'Caballeria', 'Combate montado y blindado', 2);
INSERT INTO G_ARMA VALUES (3, 2, 'IM', 'Infanteria de Marina', 'Combate anfibio', 1);
INSERT INTO G_ARMA VALUES (4, 2, 'SUP', 'Superficie', 'Unidades a flote', 2);

INSERT INTO G_ALUMNO VALUES (1, 'Curso de Oficiales', '300', 'Andres Perez');
INSERT INTO G_ALUMNO VALUES (2, 'Curso de Oficiales', '100', 'Carlos Gomez');
INSERT INTO G_ALUMNO VALUES (3, 'Curso de Suboficiales', '200', 'Beatriz Rios');
