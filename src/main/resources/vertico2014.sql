-- The vertico2014 database with the tables and columns that VatServiceNew uses.
CREATE DATABASE IF NOT EXISTS vertico2014 CHARACTER SET utf8mb4;
USE vertico2014;

CREATE TABLE IF NOT EXISTS vat_rates (
    id INT AUTO_INCREMENT PRIMARY KEY,
    value INT NOT NULL,
    `group` VARCHAR(20) NOT NULL
);

CREATE TABLE IF NOT EXISTS article (
    id INT AUTO_INCREMENT PRIMARY KEY,
    description VARCHAR(255),
    vat_rates_id INT
);
